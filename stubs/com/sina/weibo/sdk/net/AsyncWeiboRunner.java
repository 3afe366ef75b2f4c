package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo sign-in SDK, which can't be had here. It answers on the main thread, for
 * the device's one Weibo account: the access-token URL with a token made from the app key and the
 * code, and that account's uid; the user-information URL with the name of the uid.
 */
public class AsyncWeiboRunner {

	public static void requestAsync(final String url, final WeiboParameters params,
			String httpMethod, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(answer(url, params).toString());
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				} catch (WeiboException e) {
					listener.onWeiboException(e);
				}
			}
		});
	}

	private static JSONObject answer(String url, WeiboParameters params) throws JSONException {
		JSONObject reply = new JSONObject();
		if (url.endsWith("/oauth2/access_token") && params.values.containsKey("code")) {
			String token = digest(params.values.get("client_id") + ":" + params.values.get("code"));
			reply.put("access_token", token);
			reply.put("uid", uid(params.values.get("code")));
		} else if (url.endsWith("/2/users/show.json") && params.values.containsKey("access_token")) {
			reply.put("id", params.values.get("uid"));
			reply.put("name", "微博用户" + params.values.get("uid"));
		} else {
			throw new WeiboException("unknown request " + url);
		}
		return reply;
	}

	private static String digest(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
	}

	private static String uid(String code) {
		return String.valueOf(Math.abs((long) code.hashCode()) % 100000000L);
	}
}
