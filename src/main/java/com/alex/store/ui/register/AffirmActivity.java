/*
 * Second registration step: the user types a password twice, and after local checks it is sent
 * together with the phone number passed in the "phone" extra. processThread receives the parameter
 * and a UserParser. prepareURL builds the query for mp.activityType, and parseResponseData reads
 * the resulting User from mp.messageInfo. When the command is "0", the user's name and id are
 * saved under the "user" preferences and the screen finishes with RESULT_OK. A touch that reaches
 * the activity hides the soft keyboard.
 */
package com.alex.store.ui.register;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.User;
import com.alex.store.model.parser.UserParser;
import com.alex.store.util.SharedPreferenceUtil;

import org.json.JSONException;

import java.net.URLEncoder;

public class AffirmActivity extends TemplateActivity {
	private Context context;
	/**
	 * Replaced on every submit. Its activityType selects both the query in prepareURL and the
	 * branch in parseResponseData.
	 */
	private MessageParameter mp = null;
	private EditText etPassword;
	private EditText etAffirmPassword;
	/**
	 * Kept in fields because prepareURL reads the password after the click handler has validated
	 * it.
	 */
	private String password;
	private String affirmPassword;
	InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm);
		context=this;
		// Cached so onTouchEvent can hide the keyboard without looking the service up again.
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));  
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		backActivity(findViewById(R.id.lilyBack));
		etPassword=(EditText)findViewById(R.id.etPassword);
		etAffirmPassword=(EditText)findViewById(R.id.etAffirmPassword);
		Button btnComplete=(Button)findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Trimming makes a spaces-only entry count as empty. The checks run in order:
				// empty, length below 6, mismatch. For example, "12345" twice gives the length
				// toast, and "123456" against "123457" gives the mismatch toast.
				password=etPassword.getText().toString().trim();
				affirmPassword=etAffirmPassword.getText().toString().trim();
				if (password.equals("")||affirmPassword.equals("")) {
					ToastSingle.showToast(context, R.string.no_password);
				}else if (password.length()<6) {
					Toast.makeText(context, "请输入6位以上密码", Toast.LENGTH_LONG).show();
				}else if (!password.equals(affirmPassword)) {
					ToastSingle.showToast(context, R.string.no_samepassword);
				}else {
					mp = new MessageParameter();
					mp.activityType = 0;
					processThread(mp, new UserParser(), context);
				}
			}
		});
	}
	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType==0) {
			// Any command other than "0" leaves the screen open with no message.
			if (((User) mp.messageInfo).getCommand().equals("0")) {
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", ((User) mp.messageInfo).getUname());
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", ((User) mp.messageInfo).getUid());
				// RegisterActivity waits for this result on request code 1 so that it can close as
				// well.
				setResult(RESULT_OK);
				this.finish();
				ToastSingle.showToast(context, R.string.register_success);
			}
		}else if (mp.activityType==1) {
			// Type 1 stores the same name and id and finishes, but shows no toast; its query uses
			// t=5 instead of t=3.
			User user=(User)mp.messageInfo;
			if (user.getCommand().equals("0")) {	
				SharedPreferenceUtil.setSharedPreferences(context, "user", "name", user.getUname());
				SharedPreferenceUtil.setSharedPreferences(context, "user", "id", user.getUid());
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}
	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// Both values are URL-encoded as UTF-8, so characters such as & in the password do not
			// split the query. For example, "a&b" is sent as "a%26b".
			url = "?t=3" + "&u="+URLEncoder.encode(getIntent().getStringExtra("phone"), "UTF-8") + "&pwd="
					+ URLEncoder.encode(password, "UTF-8");
		} else if (mp.activityType == 1) {
			url = "?t=5" + "&u="+URLEncoder.encode(getIntent().getStringExtra("phone"), "UTF-8") + "&pwd="
					+ URLEncoder.encode(password, "UTF-8");
		}
		// Null when activityType is neither 0 nor 1.
		return url;
	}
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {  
	    // Only a press going down triggers this, and only when a focused view with a window token
	    // exists. Touches that views consume never reach this method.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	        if (getCurrentFocus() != null  && getCurrentFocus().getWindowToken() != null) {  
	            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	        }
	    }  
		return super.onTouchEvent(event);
	}; 
}
