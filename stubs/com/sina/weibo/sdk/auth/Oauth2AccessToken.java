package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo sign-in SDK (see WeiboAuth): an access token read from the token reply.
 */
public class Oauth2AccessToken {

	private String token;
	private String uid;

	/** The token of a reply, or null when the reply can't be read. */
	public static Oauth2AccessToken parseAccessToken(String response) {
		try {
			JSONObject json = new JSONObject(response);
			Oauth2AccessToken accessToken = new Oauth2AccessToken();
			accessToken.token = json.optString("access_token");
			accessToken.uid = json.optString("uid");
			return accessToken;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isSessionValid() {
		return token.length() > 0;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
