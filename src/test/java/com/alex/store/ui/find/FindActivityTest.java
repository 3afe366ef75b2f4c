/*
 * Tests the article feed FindActivity, alone and as a tab of MainActivity, together with
 * OtherFindActivity, which lists one category or topic. It checks the formatted row fields,
 * pull-to-refresh, and paging in steps of 50 for as long as the list holds a multiple of 50. It
 * also checks the per-category subscription counts stored in preferences, the tag and topic
 * navigation, and the detour through NetActivity when there is no network. One test swaps
 * URLFactory.PRE_URL to a backend serving generated articles, so requests follow that static
 * field.
 */
package com.alex.store.ui.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alex.store.AppHost;
import com.alex.store.MainActivity;
import com.alex.store.MainActivityTest;
import com.alex.store.R;
import com.alex.store.network.URLFactory;
import com.alex.store.ui.net.NetActivity;
import com.alex.store.util.SharedPreferenceUtil;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

public class FindActivityTest extends AppHost {

	/**
	 * row(list, i, ROW) joins these views' texts with spaces in this order: time, read, relay,
	 * tag, title.
	 */
	private static final int[] ROW = { R.id.tvTime, R.id.tvRead, R.id.tvRelay, R.id.tvTag, R.id.tvTitle };

	private static ListView loaded(FindActivity find) {
		final ListView list = (ListView) find.findViewById(R.id.mListView);
		waitFor(() -> rows(list).getCount() > 0);
		return list;
	}

	/** Taps the tag of the row at this position and opens the category list it asks for. */
	private static ListView category(FindActivity find, int position) {
		ListView list = (ListView) find.findViewById(R.id.mListView);
		// The row is built with getView, and its tag view is clicked to fire the category intent.
		rows(list).getView(position, null, list).findViewById(R.id.lilyTag).performClick();
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals("FindActivity", intent.getAction());
		final ListView category = (ListView) Robolectric.buildActivity(OtherFindActivity.class, intent)
				.setup().get().findViewById(R.id.mListView);
		waitFor(() -> rows(category).getCount() > 0);
		return category;
	}

	@Test
	public void listsTheNewestArticlesFromMain() {
		// The times come from epoch seconds, so the zone is fixed to make dates such as
		// "2014-12-07" come out the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// FindActivity runs inside MainActivity's LocalActivityManager, so the current tab
		// activity is fetched from there.
		ListView list = loaded((FindActivity) main.getLocalActivityManager().getCurrentActivity());
		MainActivityTest.assertTab(main, FindActivity.class, R.id.lilyFind);

		assertEquals(17, rows(list).getCount());
		assertEquals("2014-12-07 阅读:128 转发:12 星发现 红毯造型盘点：本周最受关注的五套礼服", row(list, 0, ROW));
		assertEquals("2014-12-06 阅读:302 转发:40 教你美 冬季护肤：干皮的保湿步骤", row(list, 1, ROW));
		assertEquals("2014-11-24 阅读:73 转发:7 微互动 投票：年末最想入手的包", row(list, 16, ROW));
		View tag = rows(list).getView(1, null, list).findViewById(R.id.lilyTag);
		assertEquals(View.VISIBLE, tag.getVisibility());
		// A 教你美 row's tag uses the ic_tag_jiao background.
		assertEquals(R.drawable.ic_tag_jiao, shadowOf(tag.getBackground()).getCreatedFromResId());
		// With 17 rows, not a multiple of 50, no further page is offered.
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void pullingDownReloadsFromTheFirstPage() {
		final ListView list = loaded(Robolectric.buildActivity(FindActivity.class).setup().get());
		// Changes backend data through a request before the pull, so the reload has a new value to
		// show: row 15 then reads "阅读:66".
		ask("?t=13&type=0&id=8");

		pull(list);
		// Scrolled on while it reloads, before any reply.
		list.scrollListBy(list.getHeight() / 2);
		waitFor(() -> row(list, 15, R.id.tvRead).equals("阅读:66"));

		assertEquals(17, rows(list).getCount());
		// The list's first child, the pull header, is back to zero height once the reload is done.
		assertEquals(0, list.getChildAt(0).getHeight());
	}

	@Test
	public void feedAndCategoryLoadFiftyAtATimeWhileTheListHoldsAMultipleOfFifty() throws Exception {
		StringBuilder articles = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			// Article i is i hours older than 1417000000, so ids 1 to 60 run from newest to
			// oldest.
			articles.append(i > 1 ? "," : "[").append("{\"id\":\"").append(i).append("\",\"title\":\"第")
					.append(i).append("篇\",\"type\":\"优推荐\",\"label2\":\"好物\",\"time\":\"")
					.append(1417000000 - i * 3600).append("\"}");
		}
		Backend many = new Backend(articles + "]").start(0);
		// PRE_URL is a static field, so every request built after this goes to the generated
		// backend.
		URLFactory.PRE_URL = many.url();
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		final ListView list = loaded(find);
		// The first page holds 50 rows, an exact multiple of 50, so both the feed and the category
		// show the footer.
		assertEquals(50, rows(list).getCount());
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		ListView category = category(find, 0);
		assertEquals(50, rows(category).getCount());
		assertEquals(View.VISIBLE, footer(category).getVisibility());

		footer(list).performClick();
		// The footer fetches the remaining 10: 60 % 50 = 10 leaves a partial page, so the footer
		// hides and row 50 continues from "第51篇".
		waitFor(() -> rows(list).getCount() == 60);
		many.stop();

		assertEquals("第50篇", row(list, 49, R.id.tvTitle));
		assertEquals("第51篇", row(list, 50, R.id.tvTitle));
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void countsTheSubscriptionsPerCategoryWhenLoggedIn() {
		// Seeds two 星发现 topics, one 教你美 and one 微互动.
		subscribed("13900000001", "星发现0街拍|星发现0红毯|教你美0护肤|微互动0投票");
		final Context app = RuntimeEnvironment.getApplication();

		loaded(Robolectric.buildActivity(FindActivity.class).setup().get());
		// The counts are written asynchronously after the feed loads, so the test waits until
		// "xing" is non-empty.
		waitFor(() -> !SharedPreferenceUtil.getSharedPreferences(app, "Read", "xing").equals(""));

		// The five keys hold 2, 1, 0, 0 and 1, matching the seeded topics per category, with two
		// categories at zero.
		assertEquals("2", SharedPreferenceUtil.getSharedPreferences(app, "Read", "xing"));
		assertEquals("1", SharedPreferenceUtil.getSharedPreferences(app, "Read", "jiao"));
		assertEquals("0", SharedPreferenceUtil.getSharedPreferences(app, "Read", "qing"));
		assertEquals("0", SharedPreferenceUtil.getSharedPreferences(app, "Read", "you"));
		assertEquals("1", SharedPreferenceUtil.getSharedPreferences(app, "Read", "wei"));
	}

	@Test
	public void aRowsTagOpensItsCategory() {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		loaded(find);
		// Row 3's tag opens a category with three articles in the order shown.
		ListView category = category(find, 3);

		assertEquals(3, rows(category).getCount());
		assertEquals("入门级轻奢包袋推荐 第一块腕表怎么选 小户型的香氛布置", row(category, 0, R.id.tvTitle) + " "
				+ row(category, 1, R.id.tvTitle) + " " + row(category, 2, R.id.tvTitle));
	}

	@Test
	public void aTopicListsItsArticlesUnderTheCategory() {
		// An AttentionActivity action with type "星发现|街拍" limits the list to that label, and the
		// title shows only the part before "|".
		Intent intent = new Intent("AttentionActivity").putExtra("type", "星发现|街拍");
		OtherFindActivity topic = Robolectric.buildActivity(OtherFindActivity.class, intent).setup().get();
		final ListView list = (ListView) topic.findViewById(R.id.mListView);
		waitFor(() -> rows(list).getCount() > 0);

		assertEquals("星发现", ((TextView) topic.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(2, rows(list).getCount());
		assertEquals("街拍里的冬季大衣，这样穿显高", row(list, 0, R.id.tvTitle));
		assertEquals("街拍：运动鞋配裙子的三种方式", row(list, 1, R.id.tvTitle));
	}

	@Test
	public void withoutANetworkAsksForOneAndLoadsOnceItIsBack() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the feed starts NetActivity for a result and leaves its list
		// empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<FindActivity> controller = Robolectric.buildActivity(FindActivity.class).setup();
		FindActivity find = controller.get();

		Intent asked = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals(NetActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(0, rows((ListView) find.findViewById(R.id.mListView)).getCount());

		// Restores a connected Wi-Fi network before NetActivity is built, so it finishes at once.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		NetActivity net = Robolectric.buildActivity(NetActivity.class, asked).setup().get();
		assertEquals(true, net.isFinishing());
		// Handing NetActivity's result code back to the feed makes it load its rows.
		shadowOf(find).receiveResult(asked, shadowOf(net).getResultCode(), null);
		loaded(find);
	}
}
