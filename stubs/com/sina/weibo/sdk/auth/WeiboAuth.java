package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Weibo sign-in SDK, which can't be had here. The device has one Weibo account,
 * which always agrees: authorize completes on the main thread with that account's code for the
 * app key.
 */
public class WeiboAuth {

	public static final int OBTAIN_AUTH_CODE = 0;

	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public void authorize(final WeiboAuthListener listener, int type) {
		final Bundle values = new Bundle();
		values.putString("code", UUID.nameUUIDFromBytes(("code:" + appKey).getBytes()).toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
