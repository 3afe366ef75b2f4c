package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ sign-in SDK (see com.tencent.tauth.Tencent): the signed-in account's
 * information, given on the main thread.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String accessToken = token.getAccessToken();
				if (accessToken == null) {
					listener.onError(new UiError("not signed in"));
					return;
				}
				try {
					// Unlike the Tencent SDK, which fetches the profile from its server, this
					// builds the nickname locally.
					listener.onComplete(new JSONObject().put("nickname", "QQ用户" + accessToken.substring(0, 4)));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}
}
