/*
 * Pages through the articles in the serialized Find list passed as "message", one AbPullListView
 * page per article, opening at the 1-based page given as "postion". The Detail lists are fetched
 * one at a time: each type 0 reply is stored in allItems, advances number and id, and sends the
 * next request, and only after the last reply does the ViewPager get its adapter. Subscription
 * state comes from a type 1 reply kept in attentions; instantiateItem, onPageSelected and book()
 * compare it with the key type + "0" + label2 of the page shown. Request types and queries follow
 * DetailActivity.
 */
package com.alex.store.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.DetailListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.Detail;
import com.alex.store.model.Find;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.model.parser.DetailParser;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.SharedPreferenceUtil;
import com.alex.store.view.AbPullListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class DetailOtherActivity extends TemplateActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private Context context;
	private DetailListAdapter adapter;
	private String type;
	private String label2;
	private String content;
	/**
	 * 1-based page to open; the position parameters of onPageSelected and the adapter shadow it.
	 */
	private int position;
	private boolean flag;
	private String[] attentions;
	private ViewPager mViewPager;
	/**
	 * One inflated page per Find item, built once in initView and reused by the pager adapter.
	 */
	private ArrayList<View> views;
	private View view1;
	private MessageParameter mp = null;
	private String id;
	private List<Find> findItems = new ArrayList<Find>();
	private List<Detail> detailItems = new ArrayList<Detail>();
	/**
	 * One map per article, in findItems order, each holding its Detail list under "item";
	 * instantiateItem reads it by page index.
	 */
	ArrayList<HashMap<String, Object>> allItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Index of the article whose Detail list is being fetched; id follows it.
	 */
	private int number=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailother);
		context = this;
		// Throws NumberFormatException when the "postion" extra is absent or not a number.
		position = Integer.parseInt(getIntent().getStringExtra("postion"));
		// Must be read before initView, which inflates one page per item.
		findItems = (List<Find>) getIntent().getSerializableExtra("message");
		initView();
		// The list needs at least one item. id starts at the first article, so the type 4 request
		// sent next and the first type 0 request use it.
		id=findItems.get(number).getId();
		initAddRead();
		if (!SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			getAttention();
		}
		initNews();
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
		setText((TextView) findViewById(R.id.tvShare), R.string.share);
		backActivity(findViewById(R.id.lilyBack));
		mViewPager = (ViewPager) findViewById(R.id.pager);
		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < findItems.size(); i++) {
			view1 = mInflater.inflate(R.layout.view1, null);
			views.add(view1);
		}
		findViewById(R.id.tvTitle).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);
	}

	private void initAddRead() {
		mp = new MessageParameter();
		mp.activityType = 4;
		processThread(mp, new DetailParser(), context);
	}

	private void getAttention() {
		mp = new MessageParameter();
		mp.activityType = 1;
		processThread(mp, new AttentionParser(), context);
	}

	private void initNews() {
		mp = new MessageParameter();
		mp.activityType = 0;
		processThread(mp, new DetailParser(), context);
	}

	private void setAttention() {
		mp = new MessageParameter();
		mp.activityType = 2;
		processThread(mp, new CodeParser(), context);
	}

	private void deleteAttention() {
		mp = new MessageParameter();
		mp.activityType = 3;
		processThread(mp, new CodeParser(), context);
	}

	private void initAddTran() {
		mp = new MessageParameter();
		mp.activityType = 5;
		processThread(mp, new DetailParser(), context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			System.out.println("订阅");
			book();
			break;
		default:
			break;
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			detailItems = (List<Detail>) mp.messageInfo;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item", detailItems);
			allItems.add(map);
			// With three articles, the replies for number 0 and 1 each store a list and request
			// the next id; for number 2, equal to size - 1, the pager is built. Each request waits
			// for the previous reply, so allItems stays in findItems order.
			if(number!=findItems.size()-1){
				number++;
				id=findItems.get(number).getId();
				initNews();
			}else{
				// Set only now, since instantiateItem reads allItems by page index and pages not
				// yet loaded would have no entry.
				mViewPager.setAdapter(new MyPagerAdapter());
				// Converts the 1-based position to a page index.
				mViewPager.setCurrentItem(position - 1);
				// Registered after setCurrentItem, so that jump cannot reach onPageSelected; the
				// first title comes from instantiateItem.
				mViewPager.setOnPageChangeListener(this);
			}
		}else if (mp.activityType == 1) {
			// Uses the same key as DetailActivity, type + "0" + label2. Here type and label2 come
			// from the page shown, or are null before any page exists; book() builds the key again.
			content = type + "0" + label2;
			// attentions is kept for instantiateItem, which iterates it when a user name is stored. A
			// type 1 reply must therefore arrive before pages are built.
			attentions = mp.messageInfo.toString().split("\\|");
			// True when the reply is empty; the type 2 query then sends content with a leading
			// "|".
			if (mp.messageInfo.toString().equals(""))
				flag = true;
			else
				flag = false;
			
		}else if (mp.activityType == 2) {
			if (mp.messageInfo.toString().equals("0")) {
				Toast.makeText(context, "成功订阅\n" + type + "【" + label2 + "】相关专题",
						Toast.LENGTH_LONG).show();
				setText((TextView) findViewById(R.id.tvTitle),
						R.string.main2_2);
			}
		} else if (mp.activityType == 3) {
			if (mp.messageInfo.toString().equals("0")) {
				Toast.makeText(context, "取消订阅\n" + type + "【" + label2 + "】相关专题",
						Toast.LENGTH_LONG).show();
				setText((TextView) findViewById(R.id.tvTitle),
						R.string.main2);
			}
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		// Same queries as in DetailActivity, but an unknown type yields an empty string. For types
		// 2 and 3, content was just rebuilt by book() for the page shown, so with type "A" and
		// label2 "B" type 3 sends "%7CA0B".
		return mp.activityType == 0 ? "?t=7&id="
				+ id : mp.activityType == 1 ? "?t=11&id="
				+ SharedPreferenceUtil.getSharedPreferences(context, "user",
						"id") : mp.activityType == 2 ? "?t=10"
				+ "&content="
				+ (flag ? URLEncoder.encode("|" + content, "utf-8") : URLEncoder
						.encode(content, "utf-8")) + "&id="
				+ SharedPreferenceUtil.getSharedPreferences(context, "user",
						"id") + "&type=0"
				: mp.activityType == 3 ? "?t=10"
						+ "&content=" + URLEncoder.encode("|" + content, "utf-8")
						+ "&id="
						+ SharedPreferenceUtil.getSharedPreferences(context,
								"user", "id") + "&type=1" : mp.activityType == 4 ? "?t=13"
						+ "&type=0" + "&id=" + id : mp.activityType == 5 ? "?t=13"
						+ "&type=1" + "&id=" + id : "";

	}

	@Override
	public void onPageSelected(int position) {
		mViewPager.setCurrentItem(position, false);
		// A page already built is not instantiated again: the title follows the page shown here.
		type = findItems.get(position).getType();
		label2 = findItems.get(position).getLabel2();
		// Before any type 1 reply attentions is null and the title is left as it is.
		if (attentions != null) {
			setText((TextView) findViewById(R.id.tvTitle), Arrays.asList(attentions).contains(
					type + "0" + label2) ? R.string.main2_2 : R.string.main2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a login from book(), the subscriptions that the title checks use are loaded.
		if (resultCode == RESULT_OK && requestCode == 1) {
			getAttention();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Serves the prebuilt views; isViewFromObject compares identity because instantiateItem
	 * returns the view itself, and destroyItem only detaches a view so it can be added again.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				// ViewPager also instantiates neighbouring pages, so the title check takes the page
				// shown, as book() does.
				type = (findItems.get(mViewPager.getCurrentItem())).getType();
				label2 = (findItems.get(mViewPager.getCurrentItem())).getLabel2();
				// Without a stored user name attentions is not read and the title stays as it was.
				if (!SharedPreferenceUtil.getSharedPreferences(
						context, "user", "name").equals("")) {
					// A match sets R.string.main2_2 and stops; each earlier mismatch sets
					// R.string.main2, so the title ends as main2_2 only when the key is among the
					// entries.
					for (String entry : attentions) {
						if (entry.equals(type + "0" + label2)) {
							setText((TextView) findViewById(R.id.tvTitle),
									R.string.main2_2);
							break;
						} else {
							setText((TextView) findViewById(R.id.tvTitle),
									R.string.main2);
						}
					}
				}
				// The page index equals the allItems index because the lists were loaded in
				// findItems order.
				List<Detail> list = (List<Detail>) allItems.get(position).get(
						"item");// 取得每个list对应的数据
				// A new adapter per page; the field keeps only the one made last.
				adapter = new DetailListAdapter(context, list);
				adapter.notifyDataSetChanged();
				((AbPullListView) views.get(position)).setAdapter(adapter);
				((AbPullListView) views.get(position))
						.setPullRefreshEnable(false);
				((AbPullListView) views.get(position)).setPullLoadEnable(false);

			}
			return views.get(position);

		}
	}

	/**
	 * Without a stored user name, LoginActivity opens with request code 1 and onActivityResult
	 * reloads subscriptions; otherwise the title's shown text chooses subscribe (type 2) or leave
	 * (type 3).
	 */
	private void book() {
		if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			// The article of the page shown is the one subscribed or left.
			type = findItems.get(mViewPager.getCurrentItem()).getType();
			label2 = findItems.get(mViewPager.getCurrentItem()).getLabel2();
			content = type + "0" + label2;
			if (((TextView) findViewById(R.id.tvTitle)).getText().toString()
					.trim().equals("订阅")) {
				setAttention();
			} else {
				deleteAttention();
			}
		}
	}
}
