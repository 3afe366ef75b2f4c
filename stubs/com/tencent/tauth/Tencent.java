package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ sign-in SDK, which can't be had here. The device has one QQ
 * account, which always agrees: login completes on the main thread with its access token for the
 * app id and makes the session of that app id's QQAuth valid.
 */
public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String token = UUID.nameUUIDFromBytes(("qq:" + appId).getBytes()).toString()
				.replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QQAuth.signIn(appId, token);
				try {
					listener.onComplete(new JSONObject().put("access_token", token)
							.put("openid", token.substring(0, 8)));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}
}
