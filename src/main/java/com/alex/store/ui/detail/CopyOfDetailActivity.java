/*
 * Shows one article from a list of Find items passed in the launch intent, lets the user page to
 * the previous or next article by pulling the list, and subscribes to, unsubscribes from or shares
 * that article. Each server call builds a MessageParameter and hands it to processThread from
 * TemplateActivity; its activityType picks both the query string in prepareURL and the handler in
 * parseResponseData. The field position is a 1-based index into findItems, and the current
 * article's fields are re-read from it whenever it changes, so later requests target that article.
 * Subscription state arrives as a '|'-separated string, split into attentions and into
 * per-category lists that cap subscriptions at six.
 */
package com.alex.store.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.DetailListAdapter;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.Detail;
import com.alex.store.model.Find;
import com.alex.store.model.Share;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.model.parser.DetailParser;
import com.alex.store.model.parser.ShareParser;
import com.alex.store.ui.guide.GuideActivity1;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click listener for the title and share views; tvTitle doubles as the subscribe
 * button, and its text (main2 or main2_2) is the state book() reads to choose between subscribing
 * and unsubscribing.
 */
public class CopyOfDetailActivity extends TemplateActivity implements
		View.OnClickListener {

	// listview
	private AbPullListView mAbPullListView = null;

	/**
	 * Rows for the current article only; cleared before each page change or reload and filled by
	 * showDetails, which appends.
	 */
	private LinkedList<Detail> detailItems = new LinkedList<Detail>();

	/**
	 * Replaced by showDetails with a new adapter over the same list on every load.
	 */
	private DetailListAdapter adapter;

	private Context context;

	/**
	 * Subscription key type + "0" + label2, set in showAttentions from the article current at that
	 * moment; setAttention and deleteAttention send it.
	 */
	private String content;
	/**
	 * Entries of the last attention response split on '|'; null until a type 1 response arrives,
	 * and showDetails reads it whenever a user name is stored.
	 */
	private String[] attentions;
	/**
	 * True when the attention response was empty; prepareURL then prefixes the subscribe content
	 * with '|'.
	 */
	private boolean flag;
	/**
	 * id, type, label2 and contentString are reassigned together each time position is set, from
	 * findItems.get(position-1).
	 */
	private String id;
	private int trans;
	private int read;
	private String type;
	private String label2;

	// 分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Overwritten by every request; handlers receive their own parameter, so this field holds only
	 * the most recent one.
	 */
	private MessageParameter mp = null;
	private int position;
	private boolean upAndDown = true;
	private List<Find> findItems = new ArrayList<Find>();
	private String shareUrl = "";
	private String sharePicUrl = "";
	private String contentString = "";
	/**
	 * list1 to list5 hold labels for the five categories checked in book(), in the order those
	 * checks appear; book() refuses a new subscription when the matching list holds six entries.
	 */
	private List<String> list1 = new ArrayList<String>();
	private List<String> list2 = new ArrayList<String>();
	private List<String> list3 = new ArrayList<String>();
	private List<String> list4 = new ArrayList<String>();
	private List<String> list5 = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		context = this;
		// The extra key is spelled "postion" and carries a string; it is 1-based, so "3" selects
		// findItems.get(2).
		position = Integer.parseInt(getIntent().getStringExtra("postion"));
		findItems = (List<Find>) getIntent().getSerializableExtra("message");
		type = findItems.get(position-1).getType();
		label2 = findItems.get(position-1).getLabel2();
		contentString = findItems.get(position-1).getTitle();
		id = findItems.get(position-1).getId();
		//第一个判断是否登陆
		if (!SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			// When logged in, the detail request is not sent here. parseResponseData calls
			// initData only after showAttentions has filled attentions, so they are set before
			// showDetails reads them.
			getAttention();
		}else{
			// No stored user name, so there are no subscriptions to check and the article loads at
			// once.
			initData();
		}
		
		initView();
		
		//文章阅读量
		initAddRead();
			
		// Shows GuideActivity1 once: the first time the "dingyue" preference is empty, it is then
		// set to "1" so later launches skip the guide.
		if (SharedPreferenceUtil.getSharedPreferences(context, "dingyue", "dingyue").equals("")) {
			startActivity(new Intent(context, GuideActivity1.class));
			SharedPreferenceUtil.setSharedPreferences(context, "dingyue", "dingyue", "1");
		}
	
	}

	private void initView() {
		setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
		setText((TextView) findViewById(R.id.tvShare), R.string.share);
		backActivity(findViewById(R.id.lilyBack));
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);

		// Pulling down goes to the previous article and pulling up to the next, through the
		// listener below.
		mAbPullListView.setPullRefreshEnable(true);
		mAbPullListView.setPullLoadEnable(true);

		adapter = new DetailListAdapter(context, detailItems);
		mAbPullListView.setAdapter(adapter);
		
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			public void onRefresh() {
				
				// Position 1 is the first article, so refresh steps back only from 2 or higher;
				// e.g. position 3 becomes 2 and findItems.get(1) is loaded.
				if (position != 1) {
					upAndDown = true;
					// Emptying the list before initData matters because showDetails appends;
					// without it rows of two articles would mix.
					detailItems.clear();
					adapter.notifyDataSetChanged();
					position = position - 1;
					type = findItems.get(position-1).getType();
					label2 = findItems.get(position-1).getLabel2();
					contentString = findItems.get(position-1).getTitle();
					id = findItems.get(position-1).getId();
					initData();
				}else {
					mAbPullListView.stopRefresh();
					Toast.makeText(context,"已经到顶了",Toast.LENGTH_LONG).show();
				}
				
			}

			public void onLoadMore() {
				
				// Load-more stops at the last article, when position equals findItems.size().
				if (position != findItems.size()) {
					upAndDown = false;
					detailItems.clear();
					adapter.notifyDataSetChanged();
					position = position + 1;
					
					type = findItems.get(position-1).getType();
					label2 = findItems.get(position-1).getLabel2();
					contentString = findItems.get(position-1).getTitle();
					id = findItems.get(position-1).getId();
					initData();
				}else {
					mAbPullListView.stopLoadMore();
					Toast.makeText(context,"已经到底了",Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view, int position,
                  long id) {
				 Intent intent = new Intent();
				 // The row index is one ahead of detailItems, so row 1 opens detailItems.get(0). A
				 // big image wins over a URL; an item with neither does nothing.
				 Detail info = detailItems.get(position-1);
				 Bundle bundle = new Bundle();
				 if (!info.getBimg().equals("")) {
					 intent.setClass(context, BigActivity.class);
					 bundle.putSerializable("message", info); 
					 intent.putExtras(bundle);
					 startActivity(intent);
					 
				}else if(!info.getUrl().equals("")){
					intent.setClass(context, UrlActivity.class);
					intent.putExtra("url", info.getUrl());
					startActivity(intent);
				}
				
				
			 }
		});
		
		findViewById(R.id.tvTitle).setOnClickListener(this);
		findViewById(R.id.tvShare).setOnClickListener(this);

	}

	/**
	 * Each request method sets only activityType and a parser; prepareURL builds the query and
	 * parseResponseData routes the result.
	 */
	private void initData() {
		mp = new MessageParameter();
		mp.activityType = 0;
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
	
	/**
	 * Read and share counters (types 4 and 5) have no branch in parseResponseData, so their
	 * responses change nothing on screen.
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
	
	/**
	 * Type 6 sends the same query as the detail request but parses it with ShareParser to get the
	 * share link and picture.
	 */
	private void initUrl() {
 		mp = new MessageParameter();
 		mp.activityType = 6;
 		processThread(mp, new ShareParser(), context);
 	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitle:
			book();
			break;
		case R.id.tvShare:
			initUrl();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Runs only after the type 6 response has set shareUrl and sharePicUrl. It also bumps the
	 * share count and saves the text, link, type and picture in the "share" preferences before
	 * configuring the share panel.
	 */
	private void share() {
		initAddTran();
		// The text is the article title, the share link, two spaces and the fixed download page
		// link.
		String content = contentString + shareUrl +"  "+"http://download.example/xz.html";
		SharedPreferenceUtil.setSharedPreferences(context, "share", "content", content);
		SharedPreferenceUtil.setSharedPreferences(context, "share", "shareUrl", shareUrl);
		SharedPreferenceUtil.setSharedPreferences(context, "share", "type", type);
		SharedPreferenceUtil.setSharedPreferences(context, "share", "sharePicUrl", sharePicUrl);
		
		mController.setShareContent(content);

		//向人人 QQ空间分享指定跳转的url
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareUrl);
		mController.setAppWebSite(SHARE_MEDIA.QZONE, shareUrl);
		// 添加微信平台
		String appID = "YOUR_WEIXIN_APP_ID";
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,appID, shareUrl);
		wxHandler.setWXTitle(type);
		UMImage localImage = new UMImage(this, sharePicUrl);
        mController.setShareMedia(localImage);
		
		// 添加微信朋友圈平台
		UMWXHandler circleHandler =  mController.getConfig().supportWXCirclePlatform(this,appID, shareUrl);
		circleHandler.setCircleTitle(content);    
		
		// 微信分享内容
		UMImage mUMImgBitmap = new UMImage(this, sharePicUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(content);
		mController.setShareMedia(weixinContent);
		
		// 朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, sharePicUrl));
        circleMedia.setShareContent(content);
        
		mController.setShareMedia(circleMedia);

		// 移除豆瓣和QQ空间
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.QZONE);
		// 设置分享平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.RENREN);
		// The panel opens last, after all content and platform settings above are applied.
		mController.openShare(this, false); 
	}

	/** 订阅文章 */
	private void book() {
		// Not logged in: login opens with request code 1, and onActivityResult reloads
		// subscriptions when it returns RESULT_OK. Otherwise the trimmed button text decides: the
		// subscribe label checks the category cap, any other label unsubscribes.
		if (SharedPreferenceUtil.getSharedPreferences(context, "user", "name")
				.equals("")) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivityForResult(intent, 1);
			
		} else if (((TextView) (findViewById(R.id.tvTitle))).getText()
				.toString().trim().equals("订阅")) {
			
			//各栏目订阅数达到6个时提示已达上限
			if (type.equals("星发现")) {
				// The cap is exact equality with 6; a type outside the five categories neither
				// subscribes nor shows a toast.
				if (list1.size() == 6) {
					ToastSingle.showToast(context, R.string.shangxian);
				}else {
					setAttention();
				}
			}else if (type.equals("教你美")) {
				if (list2.size() == 6) {
					ToastSingle.showToast(context, R.string.shangxian);
				}else {
					setAttention();
				}
			}else if (type.equals("轻奢活")) {
				if (list3.size() == 6) {
					ToastSingle.showToast(context, R.string.shangxian);
				}else {
					setAttention();
				}
			}else if (type.equals("优推荐")) {
				if (list4.size() == 6) {
					ToastSingle.showToast(context, R.string.shangxian);
				}else {
					setAttention();
				}
			}else if (type.equals("微互动")) {
				if (list5.size() == 6) {
					ToastSingle.showToast(context, R.string.shangxian);
				}else {
					setAttention();
				}
			}

		}else {
			// Unsubscribe always sends "|" + content, the same form as a subscribe with flag set.
			deleteAttention();
		}

	}

	/**
	 * Dispatches on the activityType the request started with; types 4 and 5 match no branch.
	 */
	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			showDetails(mp);
		} else if (mp.activityType == 1) {
			showAttentions(mp);
			// After a login the items already shown are loaded again: clear them first.
			detailItems.clear();
			adapter.notifyDataSetChanged();
			initData();
		} else if (mp.activityType == 2) {
			showSubscribed(mp);
		} else if (mp.activityType == 3) {
			showUnsubscribed(mp);
		}else if (mp.activityType == 6) {
			// getInfo().get(0) needs at least one info entry in the share response; its picture
			// becomes the share image.
			Share share = (Share) mp.messageInfo;
			shareUrl = share.getSurl();
			sharePicUrl = share.getInfo().get(0).getSimg();
			share();
			System.out.println(shareUrl);
		}
	}

	private void showDetails(MessageParameter mp) {
		// Appends the parsed details, rebuilds the adapter and stops both pull indicators so the
		// next page change can start.
		detailItems.addAll((Collection<? extends Detail>) mp.messageInfo);
		adapter = new DetailListAdapter(context, detailItems);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setVisibility(View.VISIBLE);
		mAbPullListView.stopRefresh();
		mAbPullListView.stopLoadMore();

		// 返回的订阅内容
		if (!SharedPreferenceUtil
				.getSharedPreferences(context, "user", "name").equals("")) {
			// Each non-matching entry resets the text to main2 until a match sets main2_2 and
			// stops; an empty response splits into one empty entry, so main2 is shown.
			for (String entry : attentions) {
				if (entry.equals(type+"0"+label2)) {
					setText((TextView) findViewById(R.id.tvTitle), R.string.main2_2);
					break;
				}else {
					setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
				}
			}
		} else {
			setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
		}

	}

	private void showAttentions(MessageParameter mp) {
		// 获取的订阅内容
		content = type+"0"+label2;
		// E.g. "A0x|B0y" splits into "A0x" and "B0y", each being category, "0", label.
		attentions = mp.messageInfo.toString().split("\\|");
		
		for (String entry : attentions) {
			if (entry.contains("0")) {
				// parts[1] is the text after the first "0". Entries without a "0" are skipped.
				String[] parts = entry.split("0", 2);
				if(parts[0].equals("星发现"))
				{
				   list1.add(parts[1]);
				} else if(parts[0].equals("轻奢活"))
				{
					list3.add(parts[1]);
				} else if(parts[0].equals("教你美"))
				{
					list2.add(parts[1]);
				} else if(parts[0].equals("优推荐"))
				{
					list4.add(parts[1]);
				} else if(parts[0].equals("微互动"))
				{
					list5.add(parts[1]);
				}
			}
		}
		
		// 如果后台传回来的值为空，就传|到后台，否则正常传文章类型值
		if (mp.messageInfo.toString().equals("")) {
			flag = true;
		} else {
			flag = false;
		}

		// 返回的订阅内容
		for (String entry : attentions) {
			// If the current article is already subscribed, the button is hidden, and showDetails
			// later sets its text.
			if (entry.equals(type+"0"+label2)) {
				findViewById(R.id.tvTitle).setVisibility(View.GONE);
				break;
			}else {
				setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
			}
		}

	}

	private void showSubscribed(MessageParameter mp) {
		// A response of "0" marks success and hides the button as showAttentions does; any other
		// response leaves the screen unchanged.
		if (mp.messageInfo.toString().equals("0")) {
			Toast.makeText(context, "成功订阅\n" + type + "【" + label2 + "】", 4)
					.show();
			findViewById(R.id.tvTitle).setVisibility(View.GONE);
		}
	}

	private void showUnsubscribed(MessageParameter mp) {
		// Success also uses "0"; the button text returns to main2, so the next tap on it
		// subscribes again.
		if (mp.messageInfo.toString().equals("0")) {
			Toast.makeText(context, "取消订阅\n" + type + "【" + label2 +"】", 4)
					.show();
			setText((TextView) findViewById(R.id.tvTitle), R.string.main2);
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		// Returns only the query part, or null for an unknown activityType; e.g. type 0 with id
		// "42" gives "?t=7&id=42". Type 2 with content "A0x" and flag true encodes "|A0x" as
		// "%7CA0x", then adds the user id and "&type=0"; type 3 always encodes the '|' form and
		// ends with "&type=1".
		return mp.activityType == 0 ? "?t=7&id=" + id
				: mp.activityType == 1 ? "?t=11&id="
						+ SharedPreferenceUtil.getSharedPreferences(context,
								"user", "id")
						: mp.activityType == 2 ? "?t=10&content="
								+ (flag ? URLEncoder.encode("|" + content,
										"utf-8") : URLEncoder.encode(content,
										"utf-8"))
								+ "&id="
								+ SharedPreferenceUtil.getSharedPreferences(
										context, "user", "id") + "&type=0"
										: mp.activityType == 3 ? "?t=10&content="
												+ URLEncoder.encode("|" + content,
														"utf-8")
														+ "&id="
														+ SharedPreferenceUtil
														.getSharedPreferences(
																context, "user", "id")
																+ "&type=1"
																: mp.activityType == 4 ? "?t=13&type=0&id=" + id
																		: mp.activityType == 5 ? "?t=13&type=1&id=" + id
																				: mp.activityType == 6 ?"?t=7&id="+id
																						: null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login started from book() uses request code 1; a successful login reloads
		// subscriptions, and their handler then reloads the article.
		if(resultCode== Activity.RESULT_OK&&requestCode==1){
			getAttention();
        }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is always consumed: finish runs on the first down event, while up and
		// repeat events are swallowed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {

				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
