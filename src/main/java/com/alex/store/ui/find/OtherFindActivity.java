/*
 * Lists items for one category, or the results of a text search, using the same paged pull list
 * and detail navigation as the discovery screen. The intent's "type" extra sets the title and the
 * value sent to the server. The intent action decides the mode: "FindActivity" means category
 * browse, and any other action means search. The flag field remembers that choice so that refresh
 * and load-more repeat the same kind of request. Responses of both kinds are appended to one
 * shared list.
 */
package com.alex.store.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.FindListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.Find;
import com.alex.store.model.parser.FindParser;
import com.alex.store.ui.detail.CopyOfDetailActivity;
import com.alex.store.view.AbOnListViewListener;
import com.alex.store.view.AbPullListView;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedList;

import org.json.JSONException;

/**
 * 分类及搜索列表界面
 */
public class OtherFindActivity extends TemplateActivity {

	private Context context;
	/**ListView*/
	private AbPullListView mAbPullListView = null;
	/** 数据处理器 */
	private MessageParameter mp = null;
	private LinkedList<Find> findItems = new LinkedList<Find>();
	/** 适配器  */
	private FindListAdapter adapter;
	private int q=1;
	private int y=50;
	private int lastVisibleItemPosition;
	private String type;
	/**
	 * True for category mode and false for search mode. It is set in onCreate before any list
	 * callback can unbox it.
	 */
	private Boolean flag;
	private boolean scrollFlag=false;
	private RelativeLayout rlly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherfind);
		context = this;
		getType();
		//初始化
		initView();
		// Category mode is chosen only when the action is exactly "FindActivity"; every other
		// action runs a search with the type text.
		if (getIntent().getAction().equals("FindActivity")) {
			flag=true;
			initData();
		} else {
			flag=false;
			initDataOther();
		}
	}
	/**
	 * 类型
	 */
	private void getType() {
			String titles=getIntent().getStringExtra("type");
			// A title containing '|' shows only the part before the first '|'. For example,
			// "优推荐|x" shows "优推荐".
			if (titles.contains("|")) {
				((TextView) findViewById(R.id.tvTitle)).setText(titles.split("\\|")[0]);
			} else {
				((TextView) findViewById(R.id.tvTitle)).setText(titles);
			}
		backActivity(findViewById(R.id.lilyBack));
		 rlly = (RelativeLayout) findViewById(R.id.rlly);
		// Matching uses the whole extra, not the displayed title. Known category names map to
		// numeric ids, and "推荐" shares id 14 with "优推荐".
		if (titles.equals("星发现")) {
			type = "1";
		} else if (titles.equals("教你美")) {
			type = "2";
		} else if (titles.equals("轻奢活")) {
			type = "3";
		}else if (titles.equals("优推荐")||titles.equals("推荐")) {
			type = "14";
		}else if (titles.equals("微互动")) {
			type = "125";
		}else{
			// Any other title is passed through unchanged and serves as the search text in mode 1.
			type=titles;
		}
	}
	

	/***
	 * 初始化视图
	 */
	private void initView() {
		mAbPullListView = (AbPullListView) findViewById(R.id.mListView);
		// 设置监听器
		 mAbPullListView.setPullRefreshEnable(false);
         mAbPullListView.setPullLoadEnable(false);
		adapter = new FindListAdapter(context, findItems, false);
		mAbPullListView.setAdapter(adapter);
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
         @Override
         public void onRefresh() {
        	 q=1;
        	 y=50;
        	 findItems.clear();
        	 // Refresh and load-more repeat whichever request this screen started with, now using
        	 // the reset or advanced window.
        	 if (flag) {
        		 initData();
			}else{
				initDataOther();
			}
         }

         @Override
         public void onLoadMore() {
        	q+=50;
        	y+=50;
        	 if (flag) {
        		 initData();
			}else{
				initDataOther();
			}
 	}
		});
		
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent=new Intent();
					Bundle mBundle = new Bundle();  
					mBundle.putSerializable("message", findItems);  
					intent.putExtras(mBundle);  
					intent.putExtra("postion", position+"");
					intent.setClass(context, CopyOfDetailActivity.class);
					startActivity(intent);
			}
		});
	}
	/**
	 * 按类型获取数据
	 */
	private void initData() {
		mp = new MessageParameter();
		mp.activityType = 0;// 0 按类型获取数据
		processThread(mp, new FindParser(), context);
	}
	
	/**
	 * 搜索
	 */
	private void initDataOther() {
		mp = new MessageParameter();
		mp.activityType = 1;
		processThread(mp, new FindParser(), context);
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
			// Both request kinds use FindParser, so the response is always handled as a collection
			// of Find items and appended, whatever its activityType.
			findItems.addAll((Collection<Find>) mp.messageInfo);
			System.out.println("长度----》"+findItems.size());
			adapter.notifyDataSetChanged();
			// As on the discovery screen, load-more is enabled only when the total is a multiple
			// of 50. Pull-to-refresh stays off, because initView disabled it and nothing here
			// turns it back on.
			if(findItems.size()%50==0){
				mAbPullListView.setPullLoadEnable(true);
			}else{
				mAbPullListView.setPullLoadEnable(false);
			}
			mAbPullListView.stopRefresh();
			mAbPullListView.stopLoadMore();
			mAbPullListView.setVisibility(View.VISIBLE);
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		String url = null;
		if (mp.activityType == 0) {
			// Category query with t=6, where type holds the mapped id, for example
			// "?t=6&type=2&q=1&y=50" for 教你美.
			url = "?t=6&type="+type+"&q="+q+"&y="+y;
		} else if (mp.activityType == 1) {
			// Search query with t=9. The text is percent-encoded as UTF-8, so non-ASCII words and
			// characters such as '|' or '&' do not break the query string.
			url="?t=9&content="+URLEncoder.encode(type,"utf-8")+"&q="+q+"&y="+y;
		}
		return url;
	}
}
