package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: the Weixin platform's settings,
 * which nothing reads without Weixin.
 */
public class UMWXHandler {

	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}
}
