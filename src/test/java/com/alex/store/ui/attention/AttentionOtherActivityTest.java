/*
 * Tests AttentionOtherActivity, whose five grids each hold one category's subscriptions. It covers
 * the login prompt shown while logged out and the grids that load once a resume follows a login.
 * It also covers the one-time guide, the empty-state link to the feed, the navigation from
 * pictures and entries, and long-press deletion that the backend must accept. The static helpers
 * entries, entry and started are shared with AttentionActivityTest. started consumes intents one
 * by one, so tests drain the intents fired at creation before asserting on clicks.
 */
package com.alex.store.ui.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.ui.guide.GuideActivity2;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AttentionOtherActivityTest extends AppHost {

	/**
	 * Joins the string form of each adapter item with "|", so an empty adapter gives "" and each
	 * item's toString must be its label.
	 */
	static String entries(Activity tab, int grid) {
		GridView view = (GridView) tab.findViewById(grid);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			entries.append(i > 0 ? "|" : "").append(view.getAdapter().getItem(i));
		}
		return entries.toString();
	}

	/** The grid's entry as its adapter shows it. */
	static View entry(Activity tab, int grid, int position) {
		GridView view = (GridView) tab.findViewById(grid);
		// Passing null as convertView makes the adapter inflate a fresh view, so clicks on the
		// result go through the listeners getView attaches, not through a view already in the
		// layout.
		return view.getAdapter().getView(position, null, view);
	}

	static String started(Activity activity) {
		// Consumes the next started intent and fails with a NullPointerException if none was
		// started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Formats as short class name, action and "type" extra, e.g. ".ui.find.OtherFindActivity
		// FindActivity 教你美"; a missing action or extra prints as "null".
		return intent.getComponent().getShortClassName() + " " + intent.getAction() + " " + intent.getStringExtra("type");
	}

	private static AttentionOtherActivity tab() {
		AttentionOtherActivity tab = Robolectric.buildActivity(AttentionOtherActivity.class).setup().get();
		settle();
		return tab;
	}

	@Test
	public void loggedOutPromptsForALoginAndLoadsTheGridsAfterIt() {
		// The controller is kept so the same instance can later be paused and resumed instead of
		// rebuilt.
		ActivityController<AttentionOtherActivity> controller = Robolectric.buildActivity(AttentionOtherActivity.class)
				.setup();
		AttentionOtherActivity tab = controller.get();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rllyNoLogin1).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.gridview1).getVisibility());
		tab.findViewById(R.id.rllyNoLogin1).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tab).getNextStartedActivityForResult().intent.getComponent().getClassName());

		subscribed("13900000070", "星发现0街拍");
		// Only a pause and resume of the existing instance follows the login, so the switch from
		// prompt to grid must happen on resume.
		controller.pause().resume();
		settle();
		assertEquals(View.GONE, tab.findViewById(R.id.rllyNoLogin1).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.gridview1).getVisibility());
		assertEquals("街拍", entries(tab, R.id.gridview1));
	}

	@Test
	public void fillsTheFiveGridsByCategoryAndGuidesOnce() {
		// Seeds six topics across the five categories, two of them under 星发现, to check that
		// entries are routed by the category before the first "0".
		subscribed("13900000071", "星发现0街拍|星发现0红毯|轻奢活0包袋|教你美0护肤|优推荐0数码|微互动0投票");
		AttentionOtherActivity tab = tab();

		assertEquals("街拍|红毯", entries(tab, R.id.gridview1));
		assertEquals("包袋", entries(tab, R.id.gridview2));
		assertEquals("护肤", entries(tab, R.id.gridview3));
		assertEquals("数码", entries(tab, R.id.gridview4));
		assertEquals("投票", entries(tab, R.id.gridview5));
		assertEquals(View.GONE, tab.findViewById(R.id.rllyNoBook1).getVisibility());
		// The first tab starts GuideActivity2, and a second, freshly built tab starts nothing, so
		// the guide's shown state outlives the activity instance.
		assertEquals(GuideActivity2.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(tab()).getNextStartedActivity());
	}

	@Test
	public void withNoSubscriptionsOffersTheFeed() {
		logIn("13900000072");
		AttentionOtherActivity tab = tab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rllyNoBook1).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.gridview1).getVisibility());

		tab.findViewById(R.id.rllyNoBook1).performClick();
		// The no-subscription panel opens MainActivity with action MAIN and no type extra, then
		// finishes the tab.
		assertEquals(".MainActivity android.intent.action.MAIN null", started(tab));
		assertTrue(tab.isFinishing());
	}

	@Test
	public void picturesAndEntriesOpenTheirLists() {
		subscribed("13900000073", "教你美0护肤");
		AttentionOtherActivity tab = tab();
		shadowOf(tab).getNextStartedActivity();

		// Pictures 3 and 5 open 教你美 and 微互动, the same categories whose entries fill gridviews 3
		// and 5.
		tab.findViewById(R.id.ivPic3).performClick();
		assertEquals(".ui.find.OtherFindActivity FindActivity 教你美", started(tab));
		tab.findViewById(R.id.ivPic5).performClick();
		assertEquals(".ui.find.OtherFindActivity FindActivity 微互动", started(tab));
		entry(tab, R.id.gridview3, 0).findViewById(R.id.btn).performClick();
		assertEquals(".ui.find.OtherFindActivity AttentionActivity 教你美|护肤", started(tab));
	}

	@Test
	public void aLongPressOffersDeletingWhichHoldsOnlyWhenTheBackendAgrees() {
		String uid = subscribed("13900000074", "优推荐0100元数码|优推荐0好物|微互动0");
		AttentionOtherActivity tab = tab();
		View entry = entry(tab, R.id.gridview4, 0);
		Button btnDelete = (Button) entry.findViewById(R.id.btnDelete);
		// A long press toggles the delete button: the first press shows it and the second hides it
		// again.
		entry.findViewById(R.id.btn).performLongClick();
		assertEquals(View.VISIBLE, btnDelete.getVisibility());
		entry.findViewById(R.id.btn).performLongClick();
		assertEquals(View.GONE, btnDelete.getVisibility());

		// With a user id the backend does not match, the delete is refused and the grid keeps both
		// entries.
		SharedPreferenceUtil.setSharedPreferences(tab, "user", "id", "999999");
		btnDelete.performClick();
		settle();
		assertEquals("100元数码|好物", entries(tab, R.id.gridview4));

		// Back on the real uid, the same button removes "优推荐0100元数码"; the label-less "微互动0"
		// survives in leiinfo.
		SharedPreferenceUtil.setSharedPreferences(tab, "user", "id", uid);
		btnDelete.performClick();
		settle();
		assertEquals("好物", entries(tab, R.id.gridview4));
		assertEquals("优推荐0好物|微互动0", ask("?t=11&id=" + uid).optString("leiinfo"));
	}
}
