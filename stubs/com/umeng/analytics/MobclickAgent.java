package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which can't be had here. Its page calls have nothing to
 * do.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
