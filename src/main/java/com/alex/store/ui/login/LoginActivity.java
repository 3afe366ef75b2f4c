/*
 * Signs a user in by phone and password, or through a Weibo or QQ account. On success it stores
 * the user's name and id in the "user" shared preferences, sets RESULT_OK and closes. Every path
 * ends in processThread with a MessageParameter whose activityType selects both the query built in
 * prepareURL and the branch taken in parseResponseData: 0 for phone login, 1 for QQ, 2 for Weibo,
 * and 3 or 4 for a follow-up ordinary login after QQ or Weibo replies "-3". The shared fields
 * nickname and loginToken carry the account and secret for every request. The Weibo chain runs
 * code, token, user record, login; the QQ chain runs login, user profile through mHandler, login.
 */
package com.alex.store.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.User;
import com.alex.store.model.parser.UserParser;
import com.alex.store.ui.forgetpassword.ForgetPasswordActivity;
import com.alex.store.ui.register.RegisterActivity;
import com.alex.store.util.SIMCardUtil;
import com.alex.store.util.SharedPreferenceUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.UIUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TemplateActivity implements OnClickListener{
	
	private Context context;
	InputMethodManager manager;//输入法管理类对象
	private EditText etPhone,etPassword;
	/**
	 * Replaced on each top-level request; the follow-up requests in parseResponseData use a local
	 * instead, so this field keeps the earlier request.
	 */
	private MessageParameter mp = null;
	/**
	 * Account sent as u in prepareURL: the trimmed phone number for password login, or the first
	 * five characters of the third-party access token for QQ and Weibo.
	 */
	private String nickname;
	/**
	 * Secret sent as pwd in prepareURL: the trimmed password, or the QQ or Weibo access token once
	 * its callback has stored it.
	 */
	private String loginToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);//获取输入法管理类对象
		initView();
	}

	 // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
    // 其中APP_ID是分配给第三方应用的appid，类型为String。
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Recreated together with tencent on each QQ click; onClickLogin and updateUserInfo read its
     * session state.
     */
    QQAuth mQQAuth;
    /**QQ第三方登录***/
    private void qqPartyLogin(){
    	mp = new MessageParameter();
		mp.activityType = 1;//1表示QQ第三方登录
		processThread(mp, new UserParser(), context);
    }
    /**
     * Weibo screen name from the users/show reply, saved as the user name when a Weibo login
     * succeeds.
     */
    private String sinaName;
    /**新浪第三方登录***/
    private void sinaPartyLogin(){
    	mp = new MessageParameter();
		mp.activityType = 2;//2表示新浪第三方登录
		processThread(mp, new UserParser(), context);
    }
    private void initView(){
    	backActivity(findViewById(R.id.lilyBack));
    	etPhone = (EditText) findViewById(R.id.etPhone);
    	etPassword = (EditText) findViewById(R.id.etPassword);
    	findViewById(R.id.btnLogin).setOnClickListener(this);
    	findViewById(R.id.tvRegister).setOnClickListener(this);
    	findViewById(R.id.tvForgetPassword).setOnClickListener(this);
    	(((TextView)findViewById(R.id.tvForgetPassword)).getPaint()).setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	findViewById(R.id.ivWeixin).setOnClickListener(this);
    	findViewById(R.id.ivSina).setOnClickListener(this);
    	findViewById(R.id.ivQQ).setOnClickListener(this);
    }
    
    /**
     * The Intent is used only by the register and forgot-password cases; both are started for a
     * result so that onActivityResult can close this screen when they succeed.
     */
    @Override
	public void onClick(View v) {
    	Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btnLogin://登录
			// Both values are trimmed, so input made only of spaces counts as empty in isLogin.
			nickname = etPhone.getText().toString().trim();
			loginToken = etPassword.getText().toString().trim();
			if (isLogin()) {
				mp = new MessageParameter();
				mp.activityType = 0;//0表示登陆
				processThread(mp, new UserParser(), context);
			}
			break;	
		case R.id.tvRegister://注册
			intent.setClass(context, RegisterActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.tvForgetPassword:
			intent.setClass(context, ForgetPasswordActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ivWeixin:
			break;
		case R.id.ivSina:
			// 创建授权认证信息
	        mWeiboAuth = new WeiboAuth(this, Constants.APP_KEY, 
	        		Constants.REDIRECT_URL, Constants.SCOPE);///微博登录授权认证

	        // OBTAIN_AUTH_CODE makes the SDK return an authorization code, not a token, in the
	        // bundle AuthListener receives; fetchTokenAsync then exchanges that code.
	        mWeiboAuth.authorize(new AuthListener(), WeiboAuth.OBTAIN_AUTH_CODE);
			break;
		case R.id.ivQQ:
			/**QQ登录***/
             tencent = Tencent.createInstance(APP_ID, this);
             mQQAuth = QQAuth.createInstance(APP_ID, context);
             onClickLogin();
			break;
		default:
			break;
		}
	}
        
	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		// messageInfo is taken as a User, matching the UserParser that every request here is
		// started with.
		User result = (User) mp.messageInfo;
		
		// Each type reacts only to the codes tested below; any other command leaves the screen
		// open with no message.
		if (mp.activityType == 0) {
			if (result.getCommand().equals("0")) {
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", result.getUname());
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", result.getUid());
				
				setResult(RESULT_OK);
				finish();
			} else if (result.getCommand().equals("-1")) {
				ToastSingle.showToast(context, R.string.fail_login);
			}
		}else if(mp.activityType == 1){
			// QQ login succeeds on "1"; the saved name is a fixed label, not the QQ nickname.
			if(result.getCommand().equals("1")){
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", "腾讯用户");
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", result.getUid());
				setResult(RESULT_OK);
				finish();
			}else if(result.getCommand().equals("-3")){
				// On "-3" a second request of type 3 is sent; it reuses the nickname and
				// loginToken fields, which prepareURL sends through the ordinary login query t=5.
				MessageParameter mp1 = new MessageParameter();
				mp1.activityType = 3;//3表示QQ用户普通登录
				processThread(mp1, new UserParser(), this);
				
			}
			
		}else if(mp.activityType == 2){
			if(result.getCommand().equals("1")){
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", sinaName);
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", result.getUid());
				setResult(RESULT_OK);
				finish();
			}else if(result.getCommand().equals("-3")){
				
				// Same fallback as QQ: type 4 sends the token-based account through the ordinary
				// login query.
				MessageParameter mp1 = new MessageParameter();
				mp1.activityType = 4;//4表示新浪用户普通登录
				processThread(mp1, new UserParser(), this);
				
			}
			
		}else if (mp.activityType == 3) {
			// The follow-up QQ login succeeds on "0", like password login, and saves the same
			// fixed label.
			if (result.getCommand().equals("0")) {
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", "腾讯用户");
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", result.getUid());
				
				setResult(RESULT_OK);
				finish();
			} else if (result.getCommand().equals("-1")) {
				ToastSingle.showToast(context, R.string.fail_login);
			}
		}else if (mp.activityType == 4) {
			if (result.getCommand().equals("0")) {
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", sinaName);
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", result.getUid());
				setResult(RESULT_OK);
				finish();
			} else if (result.getCommand().equals("-1")) {
				ToastSingle.showToast(context, R.string.fail_login);
			}
		}
	}
	
	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		// Types outside 0 to 4 leave this null.
		String request = null;
		// The phone or nickname and the password or token, URL-encoded for every request here.
		String account = "&u=" + URLEncoder.encode(nickname, "UTF-8") + "&pwd="
				+ URLEncoder.encode(loginToken, "UTF-8");
		// Types 0, 3 and 4 use t=5; types 1 and 2 use t=4. For example, nickname 13800138000 and
		// password "a b" under type 0 give ?t=5&u=13800138000&pwd=a+b, because URLEncoder turns a
		// space into a plus.
		if(mp.activityType == 0){
			request = "?t=5" + account;
		}else if(mp.activityType == 1){
			request = "?t=4" + account;
		}else if(mp.activityType == 2){
			request = "?t=4" + account;
		}else if(mp.activityType == 3){
			request = "?t=5" + account;
		}else if(mp.activityType == 4){
			request = "?t=5" + account;
		}
		return request;
	}
	/**
	 * 判断是否可以进行登录操作
	 */
	private boolean isLogin() {
		// Returns true only when both fields are non-empty and the phone passes
		// SIMCardUtil.isMobileNo; each failure shows one toast and returns false.
		boolean flag = false;
		
		if (nickname.equals("") || loginToken.equals("")) {
			ToastSingle.showToast(context, R.string.no_content);
		} else {
			if (SIMCardUtil.isMobileNo(nickname)) {
				flag = true;
			} else {
				ToastSingle.showToast(context, R.string.fail_phone);
			}
		}
		return flag;
	}
	 
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a RESULT_OK reply from forgot password (1) or register (2) closes this screen;
	    // other results keep it open.
	    if (resultCode == RESULT_OK) {
	    	if (requestCode == 1) {
	    		finish();
			} else if (requestCode == 2) {
				finish();
			}
	    }
	}
	
	   @Override
	   public boolean onTouchEvent(MotionEvent event) {//表示点击界面任何地方都有效
			// Activity.onTouchEvent receives only touches that no view consumed, so a press on
			// empty space hides the keyboard of the focused view; the event still goes on to the
			// default handling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
				if (this.getCurrentFocus() != null) {//判断是否有焦点
					if (this.getCurrentFocus().getWindowToken() != null) {
						manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
			return super.onTouchEvent(event);
		}
    /**
     * Built on each Weibo click from the app key, redirect URL and scope in Constants.
     */
    private WeiboAuth mWeiboAuth;
    /**
     * Token from the last valid exchange; the user-record request reads its token and uid
     * directly.
     */
    private Oauth2AccessToken mAccessToken;
    private String mCode;//微博的
    
    /**
     * 微博认证授权回调类
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // A null bundle or a missing code shows the same failure toast and ends the Weibo
            // flow.
            if (values == null) {
                Toast.makeText(LoginActivity.this, 
                    R.string.weibosdk_demo_toast_obtain_code_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            String code = values.getString("code");
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(LoginActivity.this, 
                    R.string.weibosdk_demo_toast_obtain_code_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The code is exchanged using the app key, the secret and the same redirect URL as the
            // authorize step, as the OAuth 2.0 code grant requires.
            mCode = code;
        	fetchTokenAsync(mCode, WEIBO_DEMO_APP_SECRET);
        	
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, 
                R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            UIUtils.showToast(LoginActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG);
        }
    } 
    
    private static final String WEIBO_DEMO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    private static final String OAUTH2_ACCESS_TOKEN_URL = "https://open.weibo.cn/oauth2/access_token";
    private static final String USERS_SHOW_URL = "https://api.weibo.com/2/users/show.json";

    /**
     * 异步请求access token
     * @param authCode 授权码
     * @param appSecret 应用密钥
     */
    public void fetchTokenAsync(String authCode, String appSecret) {
        
        WeiboParameters requestParams = new WeiboParameters();
        requestParams.put("client_id", Constants.APP_KEY);
        requestParams.put("client_secret", appSecret);
        requestParams.put("grant_type", "authorization_code");
        requestParams.put("code", authCode);
        requestParams.put("redirect_uri", Constants.REDIRECT_URL);
        /**
         *  发送异步请求
         */
        AsyncWeiboRunner.requestAsync(OAUTH2_ACCESS_TOKEN_URL, 
            requestParams, "POST", new RequestListener() {
            
            @Override
            public void onComplete(String response) {
                // 获取 token
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
                // An unparsable or expired token ends the flow with no message; a valid one
                // becomes loginToken and is used to fetch the user record for its uid.
                if (token != null && token.isSessionValid()) {
                	mAccessToken = token;
                	loginToken = token.getToken();
                	// 获取用户信息，mListener 取得昵称后登录
                	WeiboParameters userParams = new WeiboParameters();
                	userParams.put("access_token", token.getToken());
                	userParams.put("uid", token.getUid());
                	// mListener handles this reply and starts the Weibo login.
                	AsyncWeiboRunner.requestAsync(USERS_SHOW_URL, userParams, "GET", mListener);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(LoginActivity.this, 
                    R.string.weibosdk_demo_toast_obtain_token_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
  
    private UserInfo mInfo;
    /**
     * 微博用户信息请求回调
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(final String response) {
            // An empty reply is ignored; a reply without name throws JSONException, which is only
            // printed, so no login is sent.
            if (!TextUtils.isEmpty(response)) {
                try {
                	System.out.println("用户信息--》" + response);
                    JSONObject obj = new JSONObject(response);
                    sinaName = obj.getString("name");
                	// The account is the first five characters of the token, so a token 2.00abcXYZ
                	// gives 2.00a; the full token stays in loginToken as the password.
                	nickname = loginToken.substring(0, 5);
                    sinaPartyLogin();
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Errors while fetching the user record are dropped, so the flow simply stops.
        @Override
        public void onWeiboException(WeiboException e) {
        }
    };
    /**
     * 腾讯QQ登录信息
     */
    Tencent tencent = null;
    private void onClickLogin() {
        // With no valid session the QQ login screen opens with scope "all"; with a valid one this
        // click only logs out.
        if (!mQQAuth.isSessionValid())
        {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    /* 更新用户信息*/
                    updateUserInfo();
                }
            };
            tencent.login(this,"all", listener);
            
        } else {
        	mQQAuth.logout(this);
           
        }
    }
    /**
     * QQ登录回调，保存 access token
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // doComplete runs before access_token is copied into loginToken, so the profile
            // request it starts is sent first; mHandler reads loginToken only when it handles the
            // reply.
            doComplete((JSONObject)response);
            
            // 取出 access token 的值
        		try {
					loginToken = ((JSONObject)response).getString("access_token");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            
        }

        /**
         * Empty hook; the listener built in onClickLogin overrides it to fetch the user profile.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {   
        }

        @Override
        public void onCancel() {
        }
    }
    
    /* 获取用户信息*/
    private void updateUserInfo() {
        // Runs only while QQAuth reports a valid session; otherwise no profile is requested and
        // the QQ flow stops here.
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                	// The reply is posted to mHandler with what 0 rather than handled inside the
                	// SDK callback.
                	Message msg = new Message();
                	msg.obj = response;
                	msg.what = 0;
                	mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(this, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }
         /**
          * Created as a field while the activity is constructed, so it binds to that thread's
          * looper and handleMessage runs on the UI thread.
          */
         Handler mHandler = new Handler(){
        	 @Override
        	public void handleMessage(Message msg) {
        		 if (msg.what == 0) {
					JSONObject response = (JSONObject)msg.obj;
					 // Only a profile with a nickname key starts the QQ login; the nickname value
					 // itself is unused, and the account is the first five characters of
					 // loginToken.
					 if (response.has("nickname")) {
						 nickname = loginToken.substring(0, 5);
						 qqPartyLogin();
		                   
					 }
					
				}
        		 
        	 }
         };
}
