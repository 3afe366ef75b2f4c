/*
 * First registration step: requesting a verification code for a phone number, then submitting the
 * phone and code for checking. Each button validates its input, sets mp.activityType and calls
 * processThread with a CodeParser. prepareURL turns the type into a query string, and
 * parseResponseData compares the parsed result text against the codes it handles. Requesting a
 * code starts a 60-second TimeCount that locks the button and shows the seconds left. A "0" from
 * the check opens AffirmActivity with the phone number, and that screen's RESULT_OK closes this
 * one.
 */
package com.alex.store.ui.register;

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

import java.net.URLEncoder;

public class RegisterActivity extends TemplateActivity implements
		View.OnClickListener {
	private Context context;
	private MessageParameter mp = null;
	private EditText etPhone;
	private EditText etCode;
	private Button btnGetCode;
	/**
	 * Kept in fields because prepareURL and the AffirmActivity intent read them after the click
	 * returns.
	 */
	private String phone;
	private String code;
	private TimeCount time;
	InputMethodManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));  
		// Runs 60000 ms in total and ticks every 1000 ms, so the button counts down from about 60
		// seconds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initView();
	}

	private void initView() {
		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		setText(tvTitle, R.string.register);
		backActivity(findViewById(R.id.lilyBack));
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnGetCode.setOnClickListener(this);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetCode:
			phone = etPhone.getText().toString().trim();
			// The empty check comes before the format check by SIMCardUtil.isMobileNo, so each
			// case gets its own toast.
			if (phone.equals("")) {
				ToastSingle.showToast(context, R.string.no_phone);
			} else if (!SIMCardUtil.isMobileNo(phone)) {
				ToastSingle.showToast(context, R.string.form_phone);
			} else {
				// The timer starts before the request goes out and does not depend on the reply.
				// Even a "-3" reply leaves the button locked until onFinish.
				time.start();
				mp = new MessageParameter();
				mp.activityType = 0;
				processThread(mp, new CodeParser(), context);
			}
			break;
		case R.id.btnNext:
			phone = etPhone.getText().toString().trim();
			code = etCode.getText().toString().trim();
			if (phone.equals("") || code.equals("")) {
				ToastSingle.showToast(context, R.string.no_phoneandcode);
			} else if (!SIMCardUtil.isMobileNo(phone)) {
				ToastSingle.showToast(context, R.string.fail_phone);
			} else if (code.length() != 4) {
				ToastSingle.showToast(context, R.string.fails_code);
			} else {
				mp = new MessageParameter();
				mp.activityType = 1;
				processThread(mp, new CodeParser(), context);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * An inner class so it can reach btnGetCode directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCode.setText("重新验证");
			// Clickability is restored only here. onTick turns it off again on every tick.
			btnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setClickable(false);
			// Integer division drops the remainder. For example, 59500 ms left becomes 59 and
			// shows "59秒".
			btnGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			// The parsed result is compared as text. For type 0, "-3" and "0" show their toasts,
			// and any other value shows nothing.
			if (mp.messageInfo.toString().equals("-3")) {
				ToastSingle.showToast(context, R.string.phonefail_code);
			} else if (mp.messageInfo.toString().equals("0")) {
				ToastSingle.showToast(context, R.string.sucess_code);
			}
		} else if (mp.activityType == 1) {
			if (mp.messageInfo.toString().equals("0")) {
				Intent intent=new Intent();
				intent.putExtra("phone", phone);
				intent.setClass(context, AffirmActivity.class);
				// Request code 1 is what onActivityResult checks before closing this screen.
				startActivityForResult(intent, 1);
			} else if (mp.messageInfo.toString().equals("-1")) {
				ToastSingle.showToast(context, R.string.fail_code);
			}
		}else if (mp.activityType==2) {
			if (mp.messageInfo.toString().equals("0")) {
				ToastSingle.showToast(context, R.string.sucess_code);
			}
		}

	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// t=1 with type=1 asks the server to send a code to the entered phone number.
			url = "?t=1" + "&u=" + phone + "&type=1";
		} else if (mp.activityType == 1) {
			// t=2 sends the phone number and the entered code, both URL-encoded as UTF-8.
			url = "?t=2" + "&u=" + URLEncoder.encode(phone, "UTF-8") + "&valid=" + URLEncoder.encode(code, "UTF-8");
		} else if (mp.activityType == 2) {
			url = "?t=19" + "&u=" + phone;
		}
		// Null for any activityType other than 0, 1 or 2.
		return url;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&& requestCode==1) {
			// Closes this screen once AffirmActivity reports success, so Back does not return to
			// code entry, and tells LoginActivity to close too.
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// A countdown still running would go on updating the button of a closed screen.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {  
	    // Same keyboard handling as in AffirmActivity: a press going down on the activity itself
	    // hides the keyboard of the focused view.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	        if (getCurrentFocus() != null  && getCurrentFocus().getWindowToken() != null) {  
	            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	        }
	    }  
		return super.onTouchEvent(event);
	}; 
}
