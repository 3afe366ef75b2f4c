/*
 * Drives AttentionActivity under Robolectric through its collapsible category sections. Logged
 * out, each section reveals a login prompt. Logged in, each section lists the subscribed topics
 * that subscribed() seeds into the backend before the screen is built. Helpers imported from
 * AttentionOtherActivityTest read grid contents and started intents. state() folds a panel's
 * visibility and its arrow drawable into one string, so each toggle is checked with a single
 * assertion.
 */
package com.alex.store.ui.attention;

import static com.alex.store.ui.attention.AttentionOtherActivityTest.entries;
import static com.alex.store.ui.attention.AttentionOtherActivityTest.entry;
import static com.alex.store.ui.attention.AttentionOtherActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class AttentionActivityTest extends AppHost {

	/**
	 * Builds the activity through setup() and calls settle() before returning it, so every test
	 * starts from the state reached after that call.
	 */
	private static AttentionActivity screen() {
		AttentionActivity screen = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		settle();
		return screen;
	}

	/**
	 * Yields "open up" only when the panel is VISIBLE and the arrow's background was inflated from
	 * ic_attention_up. Any other visibility (INVISIBLE or GONE) reads as "closed", and any other
	 * drawable reads as "down".
	 */
	private static String state(AttentionActivity screen, int panel, int arrow) {
		return (screen.findViewById(panel).getVisibility() == View.VISIBLE ? "open " : "closed ")
				+ (shadowOf(screen.findViewById(arrow).getBackground()).getCreatedFromResId()
						== R.drawable.ic_attention_up ? "up" : "down");
	}

	@Test
	public void loggedOutTheSectionsOpenTheirLoginPromptsOneAtATime() {
		AttentionActivity screen = screen();

		screen.findViewById(R.id.rllyYuanPic1).performClick();
		assertEquals("open up", state(screen, R.id.rllyNoLogin1, R.id.ivArrows1));
		// Opening section 2 must close section 1, and tapping section 2 again closes it too, so at
		// most one section is open at a time.
		screen.findViewById(R.id.rllyYuanPic2).performClick();
		assertEquals("open up", state(screen, R.id.rllyNoLogin2, R.id.ivArrows2));
		assertEquals("closed down", state(screen, R.id.rllyNoLogin1, R.id.ivArrows1));
		screen.findViewById(R.id.rllyYuanPic2).performClick();
		assertEquals("closed down", state(screen, R.id.rllyNoLogin2, R.id.ivArrows2));

		// The prompt starts LoginActivity for a result rather than with a plain start, so the
		// next-started-for-result slot is read.
		screen.findViewById(R.id.rllyNoLogin1).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void loggedInTheSectionsListTheSubscriptionsWhichCanBeDeleted() {
		String uid = subscribed("13900000080", "星发现0街拍|星发现0红毯|教你美0护肤");
		AttentionActivity screen = screen();
		// Drains any intent the activity started while being created, so started() further down
		// sees only the intents the clicks fire.
		shadowOf(screen).getNextStartedActivity();

		screen.findViewById(R.id.rllyYuanPic1).performClick();
		assertEquals("open up", state(screen, R.id.lily1, R.id.ivArrows1));
		// Each seeded entry shows only the part after the category and its "0": "星发现0街拍" and
		// "星发现0红毯" land in gridview1 as "街拍|红毯", and "教你美0护肤" lands in gridview2.
		assertEquals("街拍|红毯", entries(screen, R.id.gridview1));
		assertEquals("护肤", entries(screen, R.id.gridview2));
		// Section 1 has entries, so its empty note is hidden; section 4 has none, so its note
		// stays visible.
		assertEquals(View.GONE, screen.findViewById(R.id.tvNoAttention1).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoAttention4).getVisibility());

		// Deleting entry 0 removes "星发现0街拍" both from the grid and from the backend's leiinfo, and
		// the remaining entries keep their order.
		entry(screen, R.id.gridview1, 0).findViewById(R.id.btnDelete).performClick();
		settle();
		assertEquals("红毯", entries(screen, R.id.gridview1));
		assertEquals("星发现0红毯|教你美0护肤", ask("?t=11&id=" + uid).optString("leiinfo"));

		screen.findViewById(R.id.rllyPic2).performClick();
		// The picture opens the category with action FindActivity, while an entry's button opens
		// it with action AttentionActivity and a "category|label" type.
		assertEquals(".ui.find.OtherFindActivity FindActivity 教你美", started(screen));
		entry(screen, R.id.gridview2, 0).findViewById(R.id.btn).performClick();
		assertEquals(".ui.find.OtherFindActivity AttentionActivity 教你美|护肤", started(screen));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void theLastSectionListsItsSubscriptionsOnAScreenThatHoldsThemAll() {
		subscribed("13900000081", "优推荐0100元好物|优推荐0数码|星发现0");
		AttentionActivity screen = screen();
		shadowOf(screen).getNextStartedActivity();

		screen.findViewById(R.id.rllyYuanPic3).performClick();
		// Runs pending main-looper work, so the grid is read only after anything posted during the
		// click has run.
		shadowOf(Looper.getMainLooper()).idle();
		// "优推荐0100元好物" shows as "100元好物", so only the first "0" splits category from label; the
		// label-less "星发现0" does not appear in this grid.
		assertEquals("100元好物|数码", entries(screen, R.id.gridview3));
	}
}
