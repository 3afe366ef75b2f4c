/*
 * Checks UrlActivity. It loads the "url" extra into its WebView and opens a share dialog titled
 * with the content stored under "share", and both the back view and the back key finish it. It
 * also checks that the loading dialog, driven through the WebViewClient's page callbacks, is
 * hidden after a finish and after the screen is destroyed.
 */
package com.alex.store.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UrlActivityTest extends AppHost {

	private static UrlActivity page() {
		return Robolectric.buildActivity(UrlActivity.class,
				new Intent().putExtra("url", "http://www.example.com/article/1")).setup().get();
	}

	@Test
	public void loadsTheItemsPageSharesWhatWasStoredAndCloses() {
		UrlActivity page = page();
		// The content is stored after creation but before the tap, so the dialog reads it when the
		// share is tapped.
		SharedPreferenceUtil.setSharedPreferences(page, "share", "content", "红毯造型盘点 http://s/1");

		assertEquals("http://www.example.com/article/1",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.tvShare).performClick();
		assertEquals("红毯造型盘点 http://s/1", dialogTitle());
		assertFalse(page.isFinishing());
		page.findViewById(R.id.lilyBack).performClick();
		assertTrue(page.isFinishing());

		UrlActivity other = page();
		// The hardware back key, dispatched directly, finishes the page just as the back view
		// does.
		other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}

	@Test
	public void oneLoadingDialogShowsWhilePagesStartAndCloseWithTheScreen() {
		ActivityController<UrlActivity> controller = Robolectric.buildActivity(UrlActivity.class,
				new Intent().putExtra("url", "http://www.example.com/article/1")).setup();
		WebView view = (WebView) controller.get().findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Two page starts followed by a single finish leave the latest dialog hidden.
		client.onPageStarted(view, "http://www.example.com/article/1", null);
		client.onPageStarted(view, "http://www.example.com/article/1/", null);
		client.onPageFinished(view, "http://www.example.com/article/1/");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A page left started, with no finish before destroy, must still leave no shown dialog
		// visible once the activity is gone.
		client.onPageStarted(view, "http://www.example.com/article/2", null);
		controller.pause().stop().destroy();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
