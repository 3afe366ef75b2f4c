/*
 * Runs the first half of password recovery: it requests an SMS code for a phone number, then
 * checks the code the user enters. A successful check opens ResetPasswordActivity with that phone
 * number. When that screen returns OK, this one also returns OK and closes. Three request kinds
 * share prepareURL and parseResponseData through activityType: 0 sends the code, 1 verifies it,
 * and 2 is a follow-up send that runs only when the first send answers "-3". A 60-second countdown
 * on the code button blocks repeat requests while it runs.
 */
package com.alex.store.ui.forgetpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.util.SIMCardUtil;

import org.json.JSONException;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends TemplateActivity implements View.OnClickListener{
	/** 手机号码    */
	private EditText etPhone, etCode;
	/** 手机验证码  */
	private Button btnGetCode;
	/**
	 * These fields are filled on each button click, and prepareURL reads them later, so the query
	 * always uses the values from the most recent click.
	 */
	private String phone, code;
	private Context context;
	private TimeCount time;
	private MessageParameter mp = null;
	 InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		context = this;
		// The countdown lasts 60000 ms with a tick every 1000 ms; one instance is reused across
		// sends and cancelled in onDestroy.
		time = new TimeCount(60000, 1000);
	    manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initView();
	}
	/**
	 * 初始化视图
	 */
	private void initView() {
		backActivity(findViewById(R.id.lilyBack));
		setText((TextView) findViewById(R.id.tvTitle), R.string.forget_password);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(this);
		Button next = (Button) findViewById(R.id.btnNext);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.btnGetCode:
			phone = etPhone.getText().toString().trim();
			if (phone.equals("")) {
				ToastSingle.showToast(context, R.string.no_phone);
			} else if (SIMCardUtil.isMobileNo(phone) == false) {
				ToastSingle.showToast(context, R.string.form_phone);
			} else {
				// The countdown starts as soon as the send request is issued, before the server
				// answers.
				time.start();
				mp = new MessageParameter();
				mp.activityType = 0;// 0 获取验证码
				processThread(mp, new CodeParser(), context);
			}
			break;
		// 下一步
		case R.id.btnNext:
			phone = etPhone.getText().toString().trim();
			code = etCode.getText().toString().trim();
			// Checks run in order: both fields filled, a phone number accepted by SIMCardUtil,
			// then a code of exactly 4 characters. Only after all three pass is the code sent for
			// verification.
			if (phone.equals("") || code.equals("")) {
				ToastSingle.showToast(context, R.string.no_phoneandcode);
			} else if (SIMCardUtil.isMobileNo(phone) == false) {
				ToastSingle.showToast(context, R.string.fail_phone);
			} else if (code.length() != 4) {
				ToastSingle.showToast(context, R.string.fails_code);
			} else {
				mp = new MessageParameter();
				mp.activityType = 1;// 1 验证验证码
				processThread(mp, new CodeParser(), context);
			}
			break;
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			// An answer of "-3" to the first send triggers a request of kind 2 (t=19) for the same
			// phone; "0" confirms the code was sent. Any other answer shows nothing.
			if (mp.messageInfo.toString().equals("-3")) {
				MessageParameter mp1 = new MessageParameter();
				mp1.activityType = 2;// 2 再次获取验证码
				processThread(mp1, new CodeParser(), context);
			} else if (mp.messageInfo.toString().equals("0")) {
				ToastSingle.showToast(context, R.string.sucess_code);
			}
		} else if (mp.activityType == 1) {
			if (mp.messageInfo.toString().equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				intent.setClass(context, ResetPasswordActivity.class);
				// Request code 1 is what onActivityResult checks when the reset screen returns.
				startActivityForResult(intent, 1);
			} else if (mp.messageInfo.toString().equals("-1")) {
				ToastSingle.showToast(context, R.string.fail_code);
			}
		} else if (mp.activityType == 2) {
			if (mp.messageInfo.toString().equals("0")) {
				ToastSingle.showToast(context, R.string.sucess_code);
			}
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// Send uses t=1, verify uses t=2 with the code as valid, and the follow-up send uses
			// t=19. The phone number is appended without encoding.
			url = "?t=1&u=" + phone;
		} else if (mp.activityType == 1) {
			url = "?t=2&u=" + phone + "&valid=" + code;
		} else if (mp.activityType == 2) {
			url = "?t=19&u=" + phone;
		}
		return url;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful reset closes both screens and passes RESULT_OK on to whichever screen
		// opened this one.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The countdown runs on a main-thread timer, so its callbacks can change the button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

	@Override
		public void onFinish() {// 计时完毕时触发
		btnGetCode.setText("重新验证");
		btnGetCode.setClickable(true);
		}

	@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
		// With 45300 ms left, integer division shows "45秒". The button stays unclickable until
		// onFinish relabels it and turns it back on.
		btnGetCode.setClickable(false);
		btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would go on updating the button of a closed screen.
		time.cancel();
		super.onDestroy();
	}

	@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A touch-down that reaches the activity, rather than a view that handles it, hides
			// the soft keyboard from whatever view has focus.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getCurrentFocus() != null
						&& getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return super.onTouchEvent(event);
	}
}
