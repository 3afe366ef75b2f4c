/*
 * Schedules a repeating elapsed-realtime alarm that starts the given service with the given
 * action. Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for the same
 * service and action, so a later call replaces the alarm.
 */
package com.alex.store.pull;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	/** Starts the service with the action now and then every given number of seconds. */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The first start is due at once; 60 seconds gives 60000 ms, kept long by 1000L.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, pendingIntent);
	}
}
