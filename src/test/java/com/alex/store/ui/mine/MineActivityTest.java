/*
 * Exercises the rows of MineActivity with Robolectric: logout, the about screen, cache clearing
 * after a confirmation dialog, the update check under mobile, Wi-Fi and no network, and the dialer
 * row. Where a row opens another screen, the test takes the started intent from the shadow and
 * builds that screen from it.
 */
package com.alex.store.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MineActivityTest extends AppHost {

	private static MineActivity mine() {
		return Robolectric.buildActivity(MineActivity.class).setup().get();
	}

	@Test
	public void logOutClearsTheUserAndShowsTheLoginPrompt() {
		// Logging in before the activity is built makes it start in the logged-in layout, which
		// gives logout something to undo.
		logIn("13900000040");
		MineActivity mine = mine();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lilyLogin).getVisibility());

		mine.findViewById(R.id.tvLogout).performClick();

		assertEquals("", preference("user", "name"));
		assertEquals("", preference("user", "id"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rllyNoLogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.lilyLogin).getVisibility());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		MineActivity mine = mine();
		mine.findViewById(R.id.rllyAbout).performClick();
		// Robolectric does not launch the about screen itself, so its intent is taken from the
		// shadow and built here.
		Intent about = shadowOf(mine).getNextStartedActivity();

		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals(screen.getString(R.string.app_name) + "\n1.0", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
		screen.findViewById(R.id.lilyBack).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clearingTheCacheAsksThenDeletesTheAppsFolder() throws Exception {
		// The folder gets a file before the activity exists, so deleting it removes real content.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.alex.store/cache");
		folder.mkdirs();
		new File(folder, "image").createNewFile();
		MineActivity mine = mine();

		mine.findViewById(R.id.rllyCache).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Showing the dialog deletes nothing. The folder stays until the positive button is
		// pressed.
		assertTrue(folder.exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toasted(R.string.success_cache));

		// The folder's parent, the whole app folder under Android/data, must be gone, not only the
		// cache folder.
		assertFalse(folder.getParentFile().exists());
	}

	@Test
	public void theVersionCheckSaysWhatItCanSee() {
		MineActivity mine = mine();
		ConnectivityManager connectivity = (ConnectivityManager) mine.getSystemService(Context.CONNECTIVITY_SERVICE);
		View version = mine.findViewById(R.id.rllyVersion);
		// With updates limited to Wi-Fi, a mobile connection makes the check refuse with the
		// condition toast.
		UmengUpdateAgent.setUpdateOnlyWifi(true);

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, true));
		version.performClick();
		assertTrue(toasted(R.string.check_update_condition));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, true));
		version.performClick();
		assertTrue(toasted(R.string.no_update));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		version.performClick();
		assertTrue(toasted(R.string.overtime));
	}

	@Test
	public void thePhoneRowOpensTheDialer() {
		MineActivity mine = mine();
		mine.findViewById(R.id.rllyPhone).performClick();

		Intent dial = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with this tel: number and places no call.
		assertEquals("tel:5550100123", dial.getDataString());
	}
}
