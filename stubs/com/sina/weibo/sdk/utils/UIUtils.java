package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Weibo sign-in SDK, which can't be had here: shows a toast.
 */
public class UIUtils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
