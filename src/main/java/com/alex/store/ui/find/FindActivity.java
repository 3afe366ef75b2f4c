/*
 * Shows the discovery feed as a pull-to-refresh list and loads it in pages of 50. For a user with
 * a stored name, it also fetches their follow data and saves a count per category. Each request is
 * a new MessageParameter whose activityType picks the branch in both prepareURL and
 * parseResponseData: 0 builds the paged feed query and appends the parsed items, and 1 builds the
 * follow query and tallies categories. Clicking a row opens CopyOfDetailActivity with the whole
 * loaded list and the clicked index.
 */
package com.alex.store.ui.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.FindListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.Find;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.FindParser;
import com.alex.store.ui.detail.CopyOfDetailActivity;
import com.alex.store.util.SharedPreferenceUtil;
import com.alex.store.view.AbOnListViewListener;
import com.alex.store.view.AbPullListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 发现界面
 */
public class FindActivity extends TemplateActivity {

	private Context context;
	/**ListView*/
	private AbPullListView mAbPullListView = null;
	/** 数据处理器 */
	private MessageParameter mp = null;
	private LinkedList<Find> findItems = new LinkedList<Find>();
	/** 适配器  */
	private FindListAdapter adapter;
	/**
	 * Paging window sent as q and y. The first page is q=1, y=50, and each load-more adds 50 to
	 * both, so the second page is q=51, y=100.
	 */
	private int q=1;
	private int y=50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		context = this;
		//初始化
		initView();
		initData();
		String name=SharedPreferenceUtil.getSharedPreferences(context, "user", "name");
		// The follow request is made only when the "user" preferences hold a non-empty name, which
		// ResetPasswordActivity writes after a successful reset.
		if (!name.equals("")) {
			getAttention();
		}
	}
	/***
	 * 初始化视图
	 */
	private void initView() {
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// 设置监听器
		 mAbPullListView.setPullRefreshEnable(true);
         mAbPullListView.setPullLoadEnable(false);
		adapter = new FindListAdapter(context, findItems, true);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
         @Override
         public void onRefresh() {
        	 // Refresh resets the window to the first page and empties the list before requesting.
        	 // parseResponseData only appends, so without the clear the old rows would stay above
        	 // the new ones.
        	 q=1;
        	 y=50;
        	 findItems.clear();
        	 adapter.notifyDataSetChanged();
        	 initData();
         }

         @Override
         public void onLoadMore() {
        	 // Both bounds move together, so every load-more asks for the next block of 50.
        	 q+=50;
        	 y+=50;
        	 initData();
 	}
		});
		
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent();
					Bundle mBundle = new Bundle();  
					// The full list goes into the extras along with the tapped index as a string
					// under the key "postion", so the detail screen can page through the same
					// items.
					mBundle.putSerializable("message", findItems);  
					intent.putExtras(mBundle);  
					intent.putExtra("postion", position+"");
					intent.setClass(context, CopyOfDetailActivity.class);
					startActivity(intent);
			}
		});
	}
	/**
	 * 获取发现数据
	 */
	private void initData() {
		// The mp field is overwritten on every request; the response branch is chosen by the
		// activityType of the MessageParameter that parseResponseData receives.
		mp = new MessageParameter();
		mp.activityType = 0;// 0 获取发现数据
		processThread(mp, new FindParser(), context);
	}
	
	/**
	 * 获取关注数据
	 */
	private void getAttention() {
		mp = new MessageParameter();
		mp.activityType = 1;// 1 获取关注数据
		processThread(mp, new AttentionParser(), context);
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		if (mp.activityType == 0) {
			findItems.addAll((List<Find>) mp.messageInfo);
			adapter.notifyDataSetChanged();
			// Load-more stays enabled only while the total is a whole multiple of 50. For example,
			// 100 items enables it, while 87 means the last page was short and disables it. An
			// empty list also gives a remainder of 0.
			if(findItems.size()%50==0){
				mAbPullListView.setPullLoadEnable(true);
			}else{
				mAbPullListView.setPullLoadEnable(false);
			}
			mAbPullListView.stopRefresh();
			mAbPullListView.stopLoadMore();
			mAbPullListView.setVisibility(View.VISIBLE);
		}else if (mp.activityType == 1) {
			List<String> xingList=new ArrayList<String>();
			List<String> qingList=new ArrayList<String>();
			List<String> jiaoList=new ArrayList<String>();
			List<String> youList=new ArrayList<String>();
			List<String> weiList=new ArrayList<String>();
			// The follow response is read as text and split on '|'. The backslashes are needed
			// because split takes a regular expression, in which a bare '|' means alternation.
			String attens[]=mp.messageInfo.toString().split("\\|");
			System.out.println(mp.messageInfo.toString());
			for (String atten : attens) {
				if (atten.contains("0")) {
					// Each piece is split at its first '0' into a category name and the rest, so
					// "星发现0abc" goes to the 星发现 list as "abc". Pieces without a '0' and unknown
					// category names are dropped.
					String parts[]=atten.split("0", 2);
					if(parts[0].equals("星发现"))
					{
						xingList.add(parts[1]);
					}else if(parts[0].equals("轻奢活")){
						qingList.add(parts[1]);
					}else if(parts[0].equals("教你美")){
						jiaoList.add(parts[1]);
					}else if(parts[0].equals("优推荐")){
						youList.add(parts[1]);
					}else if(parts[0].equals("微互动")){
						weiList.add(parts[1]);
					}
				}
				
			}
			// Only the size of each category list is kept, stored as a string under the "Read"
			// preferences with the keys xing, qing, jiao, you and wei.
			SharedPreferenceUtil.setSharedPreferences(context, "Read", "xing", xingList.size()+"");
			SharedPreferenceUtil.setSharedPreferences(context, "Read", "qing", qingList.size()+"");
			SharedPreferenceUtil.setSharedPreferences(context, "Read", "jiao", jiaoList.size()+"");
			SharedPreferenceUtil.setSharedPreferences(context, "Read", "you", youList.size()+"");
			SharedPreferenceUtil.setSharedPreferences(context, "Read", "wei", weiList.size()+"");
		}
	}



	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// Feed query with t=20 and the current window, for example "?t=20&q=51&y=100" on the
			// second page.
			url = "?t=20&q="+q+"&y="+y;
		}else if(mp.activityType == 1){
			url = "?t=11&id="+SharedPreferenceUtil.getSharedPreferences(context, "user", "id")+"";
		}
		return url;
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 1001 returns OK, the current window is fetched
        // again, and the result is appended to the items already held.
        if (resultCode == Activity.RESULT_OK&&requestCode==1001) {
			initData();
        }
	}
}
