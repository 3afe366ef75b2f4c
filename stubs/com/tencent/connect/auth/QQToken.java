package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent QQ sign-in SDK (see com.tencent.tauth.Tencent): a session's access
 * token, null while signed out.
 */
public class QQToken {

	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
