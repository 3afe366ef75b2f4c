package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ sign-in SDK (see Tencent): why a call failed.
 */
public class UiError {

	public final String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
