package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent QQ sign-in SDK (see com.tencent.tauth.Tencent): an app id's session,
 * signed out when created.
 */
public class QQAuth {

	private static final Map<String, QQAuth> newest = new HashMap<String, QQAuth>();

	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		QQAuth auth = new QQAuth();
		newest.put(appId, auth);
		return auth;
	}

	/** Called by the sign-in: the app id's newest session holds the token. */
	public static void signIn(String appId, String accessToken) {
		QQAuth auth = newest.get(appId);
		if (auth != null) {
			auth.token.setAccessToken(accessToken);
		}
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null;
	}

	public void logout(Context context) {
		token.setAccessToken(null);
	}

	public QQToken getQQToken() {
		return token;
	}
}
