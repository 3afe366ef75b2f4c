package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo sign-in SDK (see WeiboAuth): a failed request.
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
