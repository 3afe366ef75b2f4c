package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK, which can't be had here. Its statistics calls have nothing to
 * do.
 */
public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
