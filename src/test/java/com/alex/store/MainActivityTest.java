/*
 * Robolectric tests of MainActivity's shell, each on a freshly set-up activity against the backend
 * AppHost starts: tab switching, back twice to quit, and the launch-time alarm and update check.
 * assertTab checks the LocalActivityManager's current child, that its decor view is the one child
 * of main_center, and that only the chosen tab's bar item has the selected background. back sends
 * a full key press, down then up.
 */
package com.alex.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alex.store.pull.PollingService;
import com.alex.store.ui.attention.AttentionOtherActivity;
import com.alex.store.ui.find.FindActivity;
import com.alex.store.ui.mine.MineActivity;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHost {

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The tab's decor view, shown in main_center. */
	private static View shownTab(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.main_center)).getChildAt(0);
	}

	/** The tab shown and highlighted; FindActivityTest checks the Find tab that MainActivity opens on. */
	public static void assertTab(MainActivity main, Class<?> tab, int highlighted) {
		// The current activity is the child last started through the manager, so its class names
		// the tab.
		Activity current = main.getLocalActivityManager().getCurrentActivity();
		assertSame(tab, current.getClass());
		assertSame(current.getWindow().getDecorView(), shownTab(main));
		// Exactly one child means the previous tab's view was swapped out, not stacked.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_center)).getChildCount());
		for (int id : new int[] { R.id.lilyFind, R.id.lilyAttention, R.id.lilyMine }) {
			View tabView = main.findViewById(id);
			if (id == highlighted) {
				// getCreatedFromResId gives the drawable resource the background was loaded from.
				assertEquals(R.drawable.ic_select, shadowOf(tabView.getBackground()).getCreatedFromResId());
			} else {
				assertNull(tabView.getBackground());
			}
		}
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theTabsSwapTheContentAndTheHighlight() {
		MainActivity main = main();

		// Each click moves to a different tab and the sequence ends on Find, the tab shown at
		// launch.
		main.findViewById(R.id.lilyAttention).performClick();
		assertTab(main, AttentionOtherActivity.class, R.id.lilyAttention);
		main.findViewById(R.id.lilyMine).performClick();
		assertTab(main, MineActivity.class, R.id.lilyMine);
		main.findViewById(R.id.lilyFind).performClick();
		assertTab(main, FindActivity.class, R.id.lilyFind);
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheProcess() throws InterruptedException {
		MainActivity main = main();
		back(main);
		assertTrue(toasted(R.string.exit_software));
		// The first back only shows the exit toast; ShadowProcess records kills instead of ending
		// the test JVM.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(main);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// Clears the recorded kill so the second half starts from an unkilled process.
		ShadowProcess.clearKilledProcesses();
		MainActivity again = main();
		back(again);
		// 2.1 s passes the two-second window, so the next back counts as a first press again.
		Thread.sleep(2100);
		int shown = ShadowToast.shownToastCount();
		back(again);
		// A new toast shows the second back was treated as a first press, not merely that the old
		// toast is still the latest.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertTrue(toasted(R.string.exit_software));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void launchSetsThePollingAlarmAndChecksForUpdates() {
		final List<Integer> checks = new ArrayList<Integer>();
		// Records each update-check status; removed right after launch so later tests are not
		// affected.
		UmengUpdateAgent.setUpdateListener((status, info) -> checks.add(status));
		MainActivity main = main();
		UmengUpdateAgent.setUpdateListener(null);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 60000 ms is the one-minute polling interval.
		assertEquals(60000, alarm.getIntervalMs());
		Intent polling = shadowOf(alarm.operation).getSavedIntent();
		// The alarm's PendingIntent must start a service, not an activity or a broadcast.
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
		assertEquals(PollingService.ACTION, polling.getAction());
		// One status means exactly one update check per launch.
		assertEquals(1, checks.size());
	}
}
