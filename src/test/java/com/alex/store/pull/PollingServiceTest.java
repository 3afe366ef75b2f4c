/*
 * Drives PollingService by hand with startCommand, as the minute alarm would, and watches the
 * shadow NotificationManager. Nothing may be posted in the first 59 starts; the 60th posts one
 * notification carrying the backend's title, stores that title under userInfo/id and opens
 * MainActivity on tap; a further 60 starts with the same title post nothing.
 */
package com.alex.store.pull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alex.store.AppHost;
import com.alex.store.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

public class PollingServiceTest extends AppHost {

	/** Starts the service, as the alarm does once a minute. */
	private static void start(ServiceController<PollingService> service, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			service.startCommand(0, i);
			Thread.sleep(5);
		}
	}

	@Test
	public void everySixtiethStartNotifiesANewTitleOnce() throws InterruptedException {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final ShadowNotificationManager notifications = shadowOf(manager);
		ServiceController<PollingService> service = Robolectric.buildService(PollingService.class,
				new Intent(PollingService.ACTION)).create();

		start(service, 59);
		// With nothing to wait for, a fixed half second lets any stray request finish before
		// counting.
		Thread.sleep(500);
		assertEquals(0, notifications.size());
		start(service, 1);
		// The request runs on a real thread; waitFor idles the looper until the notification
		// lands.
		waitFor(() -> notifications.size() == 1);

		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("红毯造型盘点：本周最受关注的五套礼服", shadowOf(notification).getContentText());
		// The posted title is stored, and the repeat round below checks that a stored title is not
		// notified again.
		assertEquals("红毯造型盘点：本周最受关注的五套礼服", preference("userInfo", "id"));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		// Clears posted notifications so size counts only what the next round posts.
		manager.cancelAll();
		start(service, 60);
		Thread.sleep(500);
		assertEquals(0, notifications.size());
	}
}
