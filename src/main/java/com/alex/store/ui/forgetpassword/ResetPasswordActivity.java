/*
 * Sets a new password for the phone number passed in the "phone" extra. It checks that the two
 * entries match and are long enough, then sends them in one request parsed by UserParser. A "0"
 * command saves the returned user name and id under the "user" preferences, returns RESULT_OK and
 * closes the screen; "-2" shows a failure toast.
 */
package com.alex.store.ui.forgetpassword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.User;
import com.alex.store.model.parser.UserParser;
import com.alex.store.util.SharedPreferenceUtil;

import java.net.URLEncoder;

import org.json.JSONException;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends TemplateActivity implements View.OnClickListener {
	/** 密码     */
	private EditText etPassword, etAffirmPassword;
	private String password, affirmPassword;
	private Context context;
	private MessageParameter mp = null;
	InputMethodManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		context = this;
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		backActivity(findViewById(R.id.lilyBack));
		setText((TextView) findViewById(R.id.tvTitle), R.string.resetpassword);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etAffirmPassword = (EditText) findViewById(R.id.etAffirmPassword);
		Button btnComplete = (Button) findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both entries are trimmed before checking, so leading and trailing spaces are neither
		// counted nor sent.
		password = etPassword.getText().toString().trim();
		affirmPassword = etAffirmPassword.getText().toString().trim();
		// Checks run in order: neither field empty, both equal, then at least 6 characters. For
		// example, "abc12" typed twice fails only the length check.
		if (password.equals("") || affirmPassword.equals("")) {
			ToastSingle.showToast(context, R.string.no_password);
		} else if (!password.equals(affirmPassword)) {
			ToastSingle.showToast(context, R.string.no_samepassword);
		} else if (password.length() < 6) {
			Toast.makeText(context, "请输入6位以上密码", Toast.LENGTH_LONG).show();
		} else {
			mp = new MessageParameter();
			mp.activityType = 0;
			processThread(mp, new UserParser(), context);
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			// On command "0", the returned name and id are stored as the logged-in user, which
			// FindActivity later checks before fetching follow data.
			if (((User) mp.messageInfo).getCommand().equals("0")) {
				SharedPreferenceUtil.setSharedPreferences(context, "user","name", ((User) mp.messageInfo).getUname());
				SharedPreferenceUtil.setSharedPreferences(context,"user", "id",((User) mp.messageInfo).getUid());
				// RESULT_OK is what ForgetPasswordActivity waits for before closing itself too.
				setResult(Activity.RESULT_OK);
				finish();
				ToastSingle.showToast(context, R.string.resetpassword_success);
			}
			// Commands other than "0" and "-2" produce no feedback.
			if (((User) mp.messageInfo).getCommand().equals("-2")) {
				ToastSingle.showToast(context, R.string.resetpassword_fail);
			}
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// Reset query with t=3. The phone number from the intent and the new password are both
			// UTF-8 percent-encoded, so symbols in the password cannot break the query.
			url = "?t=3&u=" + URLEncoder.encode(this.getIntent().getStringExtra("phone"), "UTF-8") + "&pwd="
					+ URLEncoder.encode(password, "UTF-8");
		}
		return url;
	}

	@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Same keyboard dismissal as the code screen: a touch-down that no view handles hides
			// the keyboard of the focused field.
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
