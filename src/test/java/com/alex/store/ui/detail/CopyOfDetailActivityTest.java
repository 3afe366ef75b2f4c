/*
 * Opens CopyOfDetailActivity as a tap on a FindActivity feed row does, by building it from the
 * exact intent the feed started, so it receives whatever extras the feed passes. The tests check
 * the listed items and the read count the backend records, along with the guide shown once. They
 * page to neighbouring articles with the footer and a pull, and route item taps to the big image,
 * the web page or nothing. They also cover subscribing logged out and logged in, the topic limit
 * toast, and the share preferences with their share count. Every wait polls backend or view state,
 * because the detail loads asynchronously.
 */
package com.alex.store.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.model.Detail;
import com.alex.store.ui.find.FindActivity;
import com.alex.store.ui.guide.GuideActivity1;
import com.alex.store.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CopyOfDetailActivityTest extends AppHost {

	/**
	 * Each call builds a new FindActivity and waits for rows, so it reflects the backend's counts
	 * at the time of the call.
	 */
	private static ListView feed() {
		final ListView list = (ListView) Robolectric.buildActivity(FindActivity.class).setup().get()
				.findViewById(R.id.mListView);
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	/** Opens the feed's row (0-based) as a tap on it does; waits for its items. */
	private static CopyOfDetailActivity open(int row) {
		ListView list = feed();
		// Feed row 0 sits at list position 1, one past the list's header view, hence the +1.
		list.performItemClick(null, row + 1, 0);
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		CopyOfDetailActivity detail = Robolectric.buildActivity(CopyOfDetailActivity.class, intent).setup().get();
		final ListView items = items(detail);
		waitFor(() -> rows(items).getCount() > 0);
		return detail;
	}

	private static ListView items(Activity detail) {
		return (ListView) detail.findViewById(R.id.mListView);
	}

	private static TextView book(Activity detail) {
		return (TextView) detail.findViewById(R.id.tvTitle);
	}

	@Test
	public void opensAFeedRowListsItsItemsCountsAReadAndGuidesOnce() {
		// Expects the opened row's read count plus one: "阅读:302" has its 3-character prefix
		// stripped, 302 + 1 gives 303, and the expected text is "阅读:303".
		final String read = "阅读:" + (Integer.parseInt(row(feed(), 1, R.id.tvRead).substring(3)) + 1);
		CopyOfDetailActivity detail = open(1);
		ListView items = items(detail);

		assertEquals(3, rows(items).getCount());
		assertEquals("洗脸后三分钟内完成保湿。", row(items, 0, R.id.tvContent));
		assertEquals("详细步骤见原文。", row(items, 2, R.id.tvContent));
		// The row's topic is not yet subscribed, so the button reads "订阅".
		assertEquals("订阅", book(detail).getText().toString());
		assertEquals(GuideActivity1.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Opening the detail counts a read asynchronously, so the test waits until the backend's
		// search for "干皮" reports the raised number before rereading the feed.
		waitFor(() -> ask("?t=9&q=1&y=1&content=" + encode("干皮")).toString().contains("\"read\":\"" + read.substring(3)));
		assertEquals(read, row(feed(), 1, R.id.tvRead));

		// A second open of the same row starts no guide.
		assertNull(shadowOf(open(1)).getNextStartedActivity());
	}

	@Test
	public void pullingPagesToTheNeighbouringArticlesWhichShareUnderTheirOwnTitle() {
		// Touched, as a finger works the screen: no row is selected, so the header stays at the top.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		CopyOfDetailActivity detail = open(1);
		final ListView items = items(detail);

		// The footer pages forward to the next article, which has two items.
		footer(items).performClick();
		waitFor(() -> rows(items).getCount() == 2);
		assertEquals("长款大衣配短靴，比例立刻拉长。", row(items, 0, R.id.tvContent));
		detail.findViewById(R.id.tvShare).performClick();
		waitFor(() -> dialogTitle() != null);
		// The shared text is the current article's title followed directly by its link, so sharing
		// follows the page now shown.
		assertTrue(preference("share", "content").startsWith("街拍里的冬季大衣，这样穿显高http"));

		// A pull goes back to the first article and its three items; the footer then moves forward
		// again.
		pull(items);
		waitFor(() -> rows(items).getCount() == 3);
		assertEquals("洗脸后三分钟内完成保湿。", row(items, 0, R.id.tvContent));
		footer(items).performClick();
		waitFor(() -> rows(items).getCount() == 2);
	}

	@Test
	public void anItemOpensItsBigImageItsPageOrNothing() {
		CopyOfDetailActivity detail = open(0);
		shadowOf(detail).getNextStartedActivity();
		ListView items = items(detail);

		// Positions 1 to 3 are items 0 to 2 behind the header: the first opens BigActivity, the
		// second opens UrlActivity with its link, and the third starts nothing.
		items.performItemClick(null, 1, 0);
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(BigActivity.class.getName(), big.getComponent().getClassName());
		items.performItemClick(null, 2, 0);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.example.com/article/1", page.getStringExtra("url"));
		items.performItemClick(null, 3, 0);
		assertNull(shadowOf(detail).getNextStartedActivity());

		final ImageView image = (ImageView) Robolectric.buildActivity(BigActivity.class, big).setup().get()
				.findViewById(R.id.ivBig);
		// The image path from the backend is resolved against the backend's host.
		assertEquals(backend.url().replace("/wdp/port2/index.php", "/img/1a.png"),
				((Detail) big.getSerializableExtra("message")).getBimg());
		// BigActivity loads the image asynchronously, so the test waits until a drawable is set.
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void subscribingLoggedOutLogsInFirstThenReloadsTheItemsOnce() {
		final CopyOfDetailActivity detail = open(2);
		book(detail).performClick();
		Intent toLogin = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		subscribed("13900000050", "星发现0街拍");
		// The current adapter is kept so the reload can be detected by a change of adapter
		// identity.
		final ListAdapter shown = rows(items(detail));
		shadowOf(detail).receiveResult(toLogin, Activity.RESULT_OK, null);
		waitFor(() -> rows(items(detail)) != shown);

		// The topic seeded for this user is this row's, so after the login the button is hidden.
		assertEquals(View.GONE, book(detail).getVisibility());

		// Two rows, the article's own count, show that the reload replaced the items rather than
		// appending them.
		assertEquals(2, rows(items(detail)).getCount());
	}

	@Test
	public void subscribingLoggedInAddsTheTopicAndHidesTheButton() {
		String uid = logIn("13900000051");
		CopyOfDetailActivity detail = open(3);

		book(detail).performClick();
		waitFor(() -> book(detail).getVisibility() == View.GONE);

		// The toast reads "成功订阅" plus a newline, then the type with its label in 【】, and the
		// backend now holds "轻奢活0包袋".
		assertEquals("成功订阅\n轻奢活【包袋】", ShadowToast.getTextOfLatestToast());
		assertEquals("轻奢活0包袋", ask("?t=11&id=" + uid).optString("leiinfo"));
	}

	@Test
	public void aSubscribedTopicHidesTheButtonAndSixTopicsAreTheLimit() {
		// Seeds seven topics, including a plain one under 优推荐 and six under 教你美.
		String uid = subscribed("13900000052", "优推荐0好物|教你美0a|教你美0b|教你美0c|教你美0d|教你美0e|教你美0f");
		assertEquals(View.GONE, book(open(4)).getVisibility());

		CopyOfDetailActivity full = open(1);
		book(full).performClick();

		// Subscribing one more fails with the shangxian toast, leaves the button visible, and adds
		// nothing to leiinfo.
		assertTrue(toasted(R.string.shangxian));
		assertEquals(View.VISIBLE, book(full).getVisibility());
		assertFalse(ask("?t=11&id=" + uid).optString("leiinfo").contains("护肤"));
	}

	@Test
	public void sharingStoresTheLinkCountsAShareAndOpensTheDialog() {
		CopyOfDetailActivity detail = open(5);
		detail.findViewById(R.id.tvShare).performClick();
		waitFor(() -> dialogTitle() != null);

		String host = backend.url().replace("/wdp/port2/index.php", "");
		assertEquals(host + "/share/15", preference("share", "shareUrl"));
		assertEquals(host + "/img/15a.png", preference("share", "sharePicUrl"));
		assertEquals("微互动", preference("share", "type"));
		// The content is the title, then the share URL, then two spaces and a download link, and
		// the dialog shows exactly this text.
		assertEquals("投票：你最爱的冬季单品" + host + "/share/15  http://download.example/xz.html",
				preference("share", "content"));
		assertEquals(preference("share", "content"), dialogTitle());
		// The share is counted asynchronously, so the test waits until the backend reports trans
		// 61 for the article.
		waitFor(() -> ask("?t=9&q=1&y=1&content=" + encode("你最爱")).toString().contains("\"trans\":\"61\""));
	}

}
