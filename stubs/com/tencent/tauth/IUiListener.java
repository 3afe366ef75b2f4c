package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ sign-in SDK (see Tencent): told how a call ended.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
