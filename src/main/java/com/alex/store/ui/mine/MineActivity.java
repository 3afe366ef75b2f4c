/*
 * Shows the "mine" profile screen and switches between a logged-out panel and a logged-in panel
 * depending on whether the stored "user"/"name" preference is empty. getView makes that choice on
 * creation and again on every resume, and a RESULT_OK from LoginActivity under request code 1
 * shows the logged-in panel at once. The click handler opens the about screen, clears the cache
 * folder on a background thread and reports the outcome through handler, and runs a manual Umeng
 * update check whose outcome arrives in updateListener. It also opens the dialer, logs out by
 * clearing the "user" preferences, or starts login. initView must run before getView because the
 * panel methods use the views it looks up.
 */
package com.alex.store.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.AbFileUtil;
import com.alex.store.util.SharedPreferenceUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class MineActivity extends Activity implements View.OnClickListener {
	private Context context;
	private RelativeLayout rllyNoLogin;
	private RelativeLayout lilyLogin;
	private TextView tvLogout;
	/**
	 * The app's folder under external storage. Clearing the cache deletes this whole folder, and
	 * the path is computed once when the activity object is built.
	 */
	private final String PATH=Environment.getExternalStorageDirectory().toString()+"/Android/data/com.alex.store";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		// Set before initView and getView because they, the dialogs and the toasts all use it.
		context=this;
		initView();
		getView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		rllyNoLogin=(RelativeLayout)findViewById(R.id.rllyNoLogin);
		lilyLogin=(RelativeLayout)findViewById(R.id.lilyLogin);
		tvLogout=(TextView)findViewById(R.id.tvLogout);
		tvLogout.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ImageView ivLock=(ImageView) findViewById(R.id.ivLock);
		ivLock.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		findViewById(R.id.rllyAbout).setOnClickListener(this);
		findViewById(R.id.rllyCache).setOnClickListener(this);
		findViewById(R.id.rllyVersion).setOnClickListener(this);
		findViewById(R.id.rllyPhone).setOnClickListener(this);
	}
	/**
	 * 判断登陆状态
	 */
	private void getView() {
		// An empty stored name means nobody is logged in. AffirmActivity writes this same key
		// after a successful registration.
		if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
			noLoginState();
		}else {
			loginState();
		}
	}
	@Override
	public void onClick(View v) {
		// Only the ivLock case uses this intent.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.rllyAbout:
			startActivity(new Intent(context,AboutActivity.class));
			break;
		case R.id.rllyCache:
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("是否清空缓存?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The delete runs off the UI thread. Its result is posted to handler as what 1
					// (deleted) or what 2 (not deleted), so the toast is shown on the main thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							Message msg=new Message();
							File file=new File(PATH);
							if (AbFileUtil.delete(file)) {
								msg.what=1;
							}else{
								msg.what=2;
							}
							handler.sendMessage(msg);
						}
					}).start();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			break;
		case R.id.rllyVersion:
			// Auto popup is turned off so updateListener decides what to show. The listener is set
			// before update(this) so that the result reaches it.
			UmengUpdateAgent.setUpdateAutoPopup(false); 
			UmengUpdateAgent.setUpdateListener(updateListener); 
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setDeltaUpdate(false); 
			break;
		case R.id.rllyPhone:
			Uri telUri = Uri.parse("tel:5550100123"); 
			Intent intentCall = new Intent("android.intent.action.DIAL", telUri); 
			startActivity(intentCall);  
			break;
		case R.id.tvLogout:
			// Clearing the whole "user" file removes both the name and the id stored at login. The
			// panel then switches immediately instead of waiting for the next resume.
			SharedPreferenceUtil.clearSharedPreferences(context, "user");
			noLoginState();
			break;
		case R.id.ivLock:
			intent.setClass(context, LoginActivity.class);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs there
	 * and may show toasts. Any what value other than 1 or 2 is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastSingle.showToast(context, R.string.success_cache);
				break;
			case 2:
				ToastSingle.showToast(context, R.string.fail_cache);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Status 0 opens the library's update dialog with the response. Statuses 1, 2 and 3 each show
	 * their own toast, and any other status does nothing.
	 */
	UmengUpdateListener updateListener=new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 0:
				UmengUpdateAgent.showUpdateDialog(context, updateInfo);
				break;
			case 1: 
				ToastSingle.showToast(context, R.string.no_update);
				break;
			case 2: 
				ToastSingle.showToast(context, R.string.check_update_condition);
				break;
			case 3: 
				ToastSingle.showToast(context,R.string.overtime);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or backed-out login returns a different result code and leaves the current
		// panel. onResume runs afterwards and rereads the preference anyway.
		if (resultCode==RESULT_OK&& requestCode==1) {
			loginState();
		}
	}
	private void loginState() {
		lilyLogin.setVisibility(View.VISIBLE);
		rllyNoLogin.setVisibility(View.GONE);
		String name=SharedPreferenceUtil.getSharedPreferences(context, "user", "name");
		TextView tvPhone=(TextView)findViewById(R.id.tvPhone);
		tvPhone.setText(name);
	}
	private void noLoginState() {
		rllyNoLogin.setVisibility(View.VISIBLE);
		lilyLogin.setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecking on every return makes login or logout done in other screens show up here.
		getView();
	}
}
