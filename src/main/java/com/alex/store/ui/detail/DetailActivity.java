/*
 * Shows the Detail list for the item whose id, type and label2 arrive as intent extras, lets a
 * signed-in user subscribe to or leave the key type + "0" + label2, and opens a share panel. Every
 * server call goes through processThread with a MessageParameter whose activityType (0 to 5) picks
 * the query in prepareURL and the handling in parseResponseData. onCreate counts a read (type 4),
 * loads the list (type 0) and, when a user name is stored, loads the subscriptions (type 1). The
 * type 1 reply fills content and flag, which the subscribe (2) and leave (3) queries then read.
 */
package com.alex.store.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.DetailListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.Detail;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.model.parser.DetailParser;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.SharedPreferenceUtil;
import com.alex.store.view.AbOnListViewListener;
import com.alex.store.view.AbPullListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONException;

/**
 * Detail list screen for one item, with a subscribe toggle in the title bar and sharing. Each
 * helper below sends a new MessageParameter whose activityType code selects the query built in
 * prepareURL and the branch taken in parseResponseData.
 */
public class DetailActivity extends TemplateActivity implements View.OnClickListener {
	private AbPullListView mAbPullListView = null;
	/**
	 * Backing list shared with the adapter; type 0 replies append to it and onRefresh clears it.
	 */
	private LinkedList<Detail> detailItems = new LinkedList<Detail>();
	private DetailListAdapter adapter;
	private Context context;
	private String id;
	private String type;
	private String label2;
	private String content;
	private int read;
	private int trans;
	/**
	 * Set by each type 1 reply, true when that reply is empty; the type 2 query then sends content
	 * with a leading "|".
	 */
	private boolean flag;
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Each helper replaces this with a fresh object; prepareURL and parseResponseData work on
	 * their own parameter, which shadows this field.
	 */
	private MessageParameter mp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		context = this;
		type = getIntent().getStringExtra("type");
		System.out.println(type);
		label2 = getIntent().getStringExtra("label2");
		id = getIntent().getStringExtra("id");
		initView();
		initAddRead();
		initData();
		// With no user name stored, no subscriptions are loaded, so the title keeps R.string.main2
		// and content stays unset until a login.
		if (!SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			getAttention();
		}
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
		setText((TextView) findViewById(R.id.tvShare), R.string.share);
		backActivity(findViewById(R.id.lilyBack));
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		mAbPullListView.setPullRefreshEnable(true);
		// Loading more is off, which is why onLoadMore below is empty.
		mAbPullListView.setPullLoadEnable(false);
		adapter = new DetailListAdapter(context, detailItems);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing before reloading is needed because the type 0 reply appends with
				// addAll; without it a refresh would show every item twice.
				detailItems.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// The title bar text doubles as the subscribe toggle; onClick sends it to book().
		findViewById(R.id.tvTitle).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);
	}

	private void initData() {
		mp = new MessageParameter();
		mp.activityType = 0;
		processThread(mp, new DetailParser(), context);
	}

	/**
	 * Type 4 maps to ?t=13&type=0 with the detail id. share() later sends type 5 through
	 * initAddTran(), the type=1 form of the same query.
	 */
	private void initAddRead() {
		mp = new MessageParameter();
		mp.activityType = 4;
		processThread(mp, new DetailParser(), context);
	}

	private void initAddTran() {
		mp = new MessageParameter();
		mp.activityType = 5;
		processThread(mp, new DetailParser(), context);
	}

	private void getAttention() {
		mp = new MessageParameter();
		mp.activityType = 1;
		processThread(mp, new AttentionParser(), context);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			book();
			break;
		case R.id.tvShare:
			share();
			break;
		default:
			break;
		}
	}

	private void share() {
		// This local shadows the content field used by the subscribe queries, so sharing leaves
		// that key alone. With type "A" and label2 "B" the text is "A【B】".
		String content = type + "【" + label2 + "】";
		mController.setShareContent(content);
		mController.setAppWebSite(SHARE_MEDIA.RENREN,
				"http://www.store.example/xz.html");
		// 设置QQ空间分享内容
		mController.setAppWebSite(SHARE_MEDIA.QZONE,
				"http://www.store.example/xz.html");
		String appID = "YOUR_WEIXIN_APP_ID";
		String contentUrl = "http://www.store.example/xz.html";

		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appID, contentUrl);
		wxHandler.setWXTitle(type + "【" + label2 + "】");

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appID, contentUrl);
		circleHandler.setCircleTitle(content);

		UMImage mUMImgBitmap = new UMImage(this, "");
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(content);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, ""));
		circleMedia.setShareContent(content);
		mController.setShareMedia(circleMedia);

		// Five platforms are removed, then the panel is set to WEIXIN, WEIXIN_CIRCLE, SINA and
		// RENREN.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS,
				SHARE_MEDIA.TENCENT);
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN);

		mController.openShare(this, false);
		// Sent after openShare: type 5 counts one share once the share panel has been opened.
		initAddTran();
	}

	/**
	 * Without a stored user name, LoginActivity opens with request code 1 and onActivityResult
	 * reloads the subscriptions on success. Otherwise the title's shown text picks the request:
	 * when it equals the literal below a subscribe (type 2) is sent, else a leave (type 3).
	 */
	private void book() {
		if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			if (((TextView) findViewById(R.id.tvTitle)).getText().toString()
					.trim().equals("订阅")) {
				setAttention();
			} else {
				deleteAttention();
			}
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		// Builds the query suffix for the request type; for type 0 with id "42" it gives
		// "?t=7&id=42". Types 1 to 3 add the stored user id. Type 2 encodes content with a "|"
		// prefix when flag is set, so "A0B" becomes "%7CA0B"; type 3 always adds the prefix. Any
		// other type gives null.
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
						+ "&type=1" + "&id=" + id : null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1, the login started by book(), acts: reloading
		// subscriptions, which also sets content and flag for the next toggle.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				getAttention();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			// Depends on the type 0 reply carrying a collection of Detail; stopRefresh ends the
			// pull indicator started by onRefresh.
			detailItems.addAll((Collection<Detail>) mp.messageInfo);
			adapter.notifyDataSetChanged();
			mAbPullListView.stopRefresh();
		} else if (mp.activityType == 1) {
			// The subscription key, for example "A0B" for type "A" and label2 "B"; types 2 and 3
			// send it, so they need this reply first.
			content = type + "0" + label2;
			// The reply is split on "|", escaped because split takes a regex: "A0B|C0D" gives two
			// entries. An empty reply gives one empty entry, so the loop still runs once.
			String[] attentions = mp.messageInfo.toString().split("\\|");
			if (mp.messageInfo.toString().equals(""))
				flag = true;
			else
				flag = false;
			// Each mismatch resets the title to R.string.main2 and a match returns at once, so the
			// title ends as R.string.main2_2 exactly when some entry equals the key.
			for (String entry : attentions) {
				if (entry.equals(type + "0" + label2)) {
					setText((TextView) findViewById(R.id.tvTitle),
							R.string.main2_2);
					return;
				} else {
					setText((TextView) findViewById(R.id.tvTitle),
							R.string.main2);
				}
			}
		} else if (mp.activityType == 2) {
			// A reply of "0" counts as success; any other reply changes nothing and shows nothing.
			if (mp.messageInfo.toString().equals("0")) {
				Toast.makeText(context, "成功订阅\n" + type + "【" + label2 + "】相关专题",
						Toast.LENGTH_LONG).show();
				setText((TextView) findViewById(R.id.tvTitle),
						R.string.main2_2);
			}
		} else if (mp.activityType == 3) {
			// Same success rule as type 2; on "0" the title goes back to R.string.main2.
			if (mp.messageInfo.toString().equals("0")) {
				Toast.makeText(context, "取消订阅\n" + type + "【" + label2 + "】相关专题",
						Toast.LENGTH_LONG).show();
				setText((TextView) findViewById(R.id.tvTitle),
						R.string.main2);
			}
		}
	}
}
