package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Umeng update SDK, which can't be had here. There is no update server, so a
 * check tells the listener what it can see: 3 with no network, 2 when only Wi-Fi is allowed and
 * the network is not Wi-Fi, else 1 (no newer version known).
 */
public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		if (updateListener == null) {
			return;
		}
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int status = 1;
		if (info == null || !info.isConnected()) {
			status = 3;
		} else if (updateOnlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI) {
			status = 2;
		}
		updateListener.onUpdateReturned(status, null);
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean deltaUpdate) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setMessage("发现新版本").setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
