/*
 * Covers the two single-topic detail screens. DetailActivity is opened for one article by its id,
 * type and label2 extras. DetailOtherActivity pages through Find objects that FindParser reads
 * from a backend listing. Subscribing toggles between "订阅" and "已订阅" and is written to the
 * backend, and a new instance shows the stored state. The share dialog is titled with the topic
 * and counted by the backend. DetailOtherActivity's title follows the topic of the page shown,
 * including after a login delivered as an activity result.
 */
package com.alex.store.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.model.Find;
import com.alex.store.model.parser.FindParser;
import com.alex.store.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailActivityTest extends AppHost {

	private static DetailActivity detail() {
		// The id "9" with type 轻奢活 and label2 包袋 selects an article the backend serves with two
		// items.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent()
				.putExtra("id", "9").putExtra("type", "轻奢活").putExtra("label2", "包袋")).setup().get();
		settle();
		return detail;
	}

	private static String book(Activity detail) {
		TextView tvTitle = (TextView) detail.findViewById(R.id.tvTitle);
		return tvTitle.getText().toString();
	}

	@Test
	public void listsTheArticleTogglesItsSubscriptionAndShares() {
		String uid = logIn("13900000060");
		DetailActivity detail = detail();
		ListView items = (ListView) detail.findViewById(R.id.mListView);
		assertEquals(2, rows(items).getCount());
		assertEquals("小号托特包最实用。", row(items, 0, R.id.tvContent));
		assertEquals("订阅", book(detail));

		detail.findViewById(R.id.tvTitle).performClick();
		settle();
		assertEquals("已订阅", book(detail));
		assertEquals("轻奢活0包袋", ask("?t=11&id=" + uid).optString("leiinfo"));
		// A newly built DetailActivity already reads "已订阅", so the state comes back from stored
		// data rather than from the old instance.
		assertEquals("已订阅", book(detail()));

		// A second tap unsubscribes, and leiinfo goes back to "".
		detail.findViewById(R.id.tvTitle).performClick();
		settle();
		assertEquals("订阅", book(detail));
		assertEquals("", ask("?t=11&id=" + uid).optString("leiinfo"));

		detail.findViewById(R.id.tvShare).performClick();
		// The dialog title is type【label2】, and the backend's listing then reports trans 29 for
		// the article.
		assertEquals("轻奢活【包袋】", dialogTitle());
		settle();
		assertEquals(true, ask("?t=6&type=3&q=1&y=1").toString().contains("\"trans\":\"29\""));
	}

	/** DetailOtherActivity on the newest articles, opened at the second. */
	private static DetailOtherActivity pages(int count) throws JSONException {
		// FindParser's parse returns an untyped result, hence the unchecked cast to List<Find>.
		@SuppressWarnings("unchecked")
		List<Find> finds = (List<Find>) new FindParser().parse(ask("?t=20&q=1&y=" + count));
		// The list is copied into an ArrayList because putExtra needs a Serializable. The position
		// "2" opens pager item 1, as asserted below.
		Intent intent = new Intent().putExtra("message", new ArrayList<Find>(finds)).putExtra("postion", "2");
		DetailOtherActivity other = Robolectric.buildActivity(DetailOtherActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) other.findViewById(R.id.pager);
		// Waits until three pages exist, i.e. the shown page and both neighbours.
		waitFor(() -> pager.getChildCount() == 3);
		return other;
	}

	@Test
	public void pagesThroughThePassedArticlesAndSubscribesTheOneShown() throws JSONException {
		String uid = logIn("13900000061");
		DetailOtherActivity other = pages(3);
		ViewPager pager = (ViewPager) other.findViewById(R.id.pager);

		assertEquals(1, pager.getCurrentItem());
		// Pages are collected into a set because the pager's child order need not match page
		// order.
		Set<String> firstItems = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			firstItems.add(row((ListView) pager.getChildAt(i), 0, R.id.tvContent));
		}
		assertEquals(new HashSet<String>(Arrays.asList("本周的红毯上，简洁的剪裁成了主角。",
				"洗脸后三分钟内完成保湿。", "长款大衣配短靴，比例立刻拉长。")), firstItems);

		// Subscribes the shown page's topic, 教你美 护肤, so the title turns to "已订阅".
		other.findViewById(R.id.tvTitle).performClick();
		settle();
		assertEquals("教你美0护肤", ask("?t=11&id=" + uid).optString("leiinfo"));
		assertEquals("已订阅", ((TextView) other.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void theTitleFollowsThePageShownOnceALoginHasLoadedTheSubscriptions() throws JSONException {
		DetailOtherActivity other = pages(5);
		ViewPager pager = (ViewPager) other.findViewById(R.id.pager);
		other.findViewById(R.id.tvTitle).performClick();
		Intent toLogin = shadowOf(other).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		subscribed("13900000062", "教你美0护肤");
		shadowOf(other).receiveResult(toLogin, Activity.RESULT_OK, null);
		settle();
		// After the login result, pages 0 and 2 read "订阅" and page 1, the seeded topic, reads
		// "已订阅", so the title is recomputed on each page change.
		pager.setCurrentItem(2);
		assertEquals("订阅", book(other));
		pager.setCurrentItem(1);
		assertEquals("已订阅", book(other));
		pager.setCurrentItem(0);
		assertEquals("订阅", book(other));
		// A fresh pager opening on that page shows "已订阅" right away.
		assertEquals("已订阅", book(pages(5)));
	}
}
