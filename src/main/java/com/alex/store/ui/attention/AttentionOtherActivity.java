/*
 * Shows the signed-in user's followed items in five grids, one per category, and lets entries be
 * deleted. On each onResume, a non-empty stored user name triggers getAttention, which empties the
 * lists and starts a request with activityType 0. A delete goes through the public
 * deleteAttention, which the adapters can reach through the activity reference they receive; it
 * stores its arguments in fields and starts a request with activityType 1. prepareURL builds each
 * query from activityType, and parseResponseData sends the reply to showAttentions or showDeleted.
 */
package com.alex.store.ui.attention;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alex.store.R;
import com.alex.store.TemplateActivity;
import com.alex.store.adapter.GridviewOtherListAdapter;
import com.alex.store.message.MessageParameter;
import com.alex.store.model.parser.AttentionParser;
import com.alex.store.model.parser.CodeParser;
import com.alex.store.ui.find.OtherFindActivity;
import com.alex.store.ui.guide.GuideActivity2;
import com.alex.store.ui.login.LoginActivity;
import com.alex.store.util.SharedPreferenceUtil;
import com.alex.store.view.MyGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Plugs into the TemplateActivity request cycle through prepareURL and parseResponseData. Both
 * branch on MessageParameter.activityType: 0 loads the lists and 1 deletes one entry.
 */
public class AttentionOtherActivity extends TemplateActivity implements
		View.OnClickListener{

	/**
	 * Grids 1 to 5 map in order to the categories 星发现, 轻奢活, 教你美, 优推荐 and 微互动, matching the list,
	 * adapter and rllyNoBook views with the same number.
	 */
	private MyGridView gridview1;
	private MyGridView gridview2;
	private MyGridView gridview3;
	private MyGridView gridview4;
	private MyGridView gridview5;

	/**
	 * Each adapter wraps the list with its own number and gets the matching category code, 1 to 5.
	 * That is the same code deleteAttention expects.
	 */
	private GridviewOtherListAdapter adapter1;
	private GridviewOtherListAdapter adapter2;
	private GridviewOtherListAdapter adapter3;
	private GridviewOtherListAdapter adapter4;
	private GridviewOtherListAdapter adapter5;

	private Context context;

	/**
	 * Holds the most recent request and is replaced on every load or delete. parseResponseData
	 * works on its own parameter, not on this field.
	 */
	private MessageParameter mp = null;// 获取数据

	/**
	 * These list instances are handed to the adapters, so they must be changed in place with
	 * clear, add or remove, never reassigned. Otherwise the grids would keep showing the old
	 * instance.
	 */
	private List<String> list1 = new ArrayList<String>();// 获取数据
	private List<String> list2 = new ArrayList<String>();// 获取数据
	private List<String> list3 = new ArrayList<String>();// 获取数据
	private List<String> list4 = new ArrayList<String>();// 获取数据
	private List<String> list5 = new ArrayList<String>();// 获取数据

	/**
	 * Used only to build the explicit component intent that the rllyNoBook clicks start.
	 */
	public static final String HAOYA_PACKAGE_NAME = "com.alex.store";
	public static final String HAOYA_ACTIVITY_NAME = HAOYA_PACKAGE_NAME
			+ ".MainActivity";

	/**
	 * Delete state is stored here because prepareURL builds the request from it and showDeleted
	 * applies it to the list. A second delete started before the first reply arrives overwrites
	 * it.
	 */
	private String deleteContent;
	/**
	 * Only meaningful between deleteAttention and showDeleted. position must be a valid index in
	 * the list that categoryCode selects, or remove throws IndexOutOfBoundsException.
	 */
	private int position;
	private int categoryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attentionother);
		this.context = this;
		// Must run after setContentView, because findViewById needs the inflated layout. The lists
		// are still empty here, so the grids start blank until onResume loads them.
		initView();
	}

	/**
	 * The lists are cleared, not replaced, because the adapters hold these same instances.
	 * showAttentions only appends, so without the clear every onResume would duplicate the entries.
	 */
	private void getAttention() {
		list1.clear();
		list2.clear();
		list3.clear();
		list4.clear();
		list5.clear();
		mp = new MessageParameter();
		this.mp.activityType = 0;
		// The reply reaches parseResponseData with activityType 0, which routes it to
		// showAttentions.
		processThread(mp, new AttentionParser(), this.context);
	}

	/**
	 * position is the index in the list, categoryCode selects the grid (1 to 5) and deleteContent
	 * is the content sent to the server. Nothing is removed locally until the server answers "0".
	 */
	public void deleteAttention(int position,int categoryCode,String deleteContent) {
		this.position=position;
		this.categoryCode=categoryCode;
		this.deleteContent=deleteContent;
		mp = new MessageParameter();
		this.mp.activityType = 1;
		// The reply comes back with activityType 1 and is handled by showDeleted.
		processThread(mp, new CodeParser(), this.context);
	}

	private void initView() {

		gridview1 = (MyGridView) findViewById(R.id.gridview1);
		adapter1 = new GridviewOtherListAdapter(this.context, list1,
				AttentionOtherActivity.this,1);
		gridview1.setAdapter(adapter1);

		gridview2 = (MyGridView) findViewById(R.id.gridview2);
		adapter2 = new GridviewOtherListAdapter(this.context, list2,
				AttentionOtherActivity.this,2);
		gridview2.setAdapter(adapter2);

		gridview3 = (MyGridView) findViewById(R.id.gridview3);
		adapter3 = new GridviewOtherListAdapter(this.context, list3,
				AttentionOtherActivity.this,3);
		gridview3.setAdapter(adapter3);

		gridview4 = (MyGridView) findViewById(R.id.gridview4);
		adapter4 = new GridviewOtherListAdapter(this.context, list4,
				AttentionOtherActivity.this,4);
		gridview4.setAdapter(adapter4);

		gridview5 = (MyGridView) findViewById(R.id.gridview5);
		adapter5 = new GridviewOtherListAdapter(this.context, list5,
				AttentionOtherActivity.this,5);
		gridview5.setAdapter(adapter5);

		// Every view registered here is handled in onClick. A view with no matching case, such as
		// lilybg, falls into the default branch and does nothing.
		this.findViewById(R.id.lilybg).setOnClickListener(this);
		this.findViewById(R.id.rllyNoLogin1).setOnClickListener(this);
		this.findViewById(R.id.rllyNoLogin2).setOnClickListener(this);
		this.findViewById(R.id.rllyNoLogin3).setOnClickListener(this);
		this.findViewById(R.id.rllyNoLogin4).setOnClickListener(this);
		this.findViewById(R.id.rllyNoLogin5).setOnClickListener(this);
		this.findViewById(R.id.rllyNoBook1).setOnClickListener(this);
		this.findViewById(R.id.rllyNoBook2).setOnClickListener(this);
		this.findViewById(R.id.rllyNoBook3).setOnClickListener(this);
		this.findViewById(R.id.rllyNoBook4).setOnClickListener(this);
		this.findViewById(R.id.rllyNoBook5).setOnClickListener(this);
		this.findViewById(R.id.ivPic1).setOnClickListener(this);
		this.findViewById(R.id.ivPic2).setOnClickListener(this);
		this.findViewById(R.id.ivPic3).setOnClickListener(this);
		this.findViewById(R.id.ivPic4).setOnClickListener(this);
		this.findViewById(R.id.ivPic5).setOnClickListener(this);

		this.findViewById(R.id.rlly1).setOnClickListener(this);
		this.findViewById(R.id.rlly2).setOnClickListener(this);
		this.findViewById(R.id.rlly3).setOnClickListener(this);
		this.findViewById(R.id.rlly4).setOnClickListener(this);
		this.findViewById(R.id.rlly5).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// rlly rows redraw the grids, ivPic images open a category page, rllyNoBook views start
		// the main screen and rllyNoLogin views open login.
		switch (v.getId()) {
		case R.id.rlly1:
		case R.id.rlly2:
		case R.id.rlly3:
		case R.id.rlly4:
		case R.id.rlly5:
			// Building new adapters over the same lists and setting them again makes every grid
			// redraw from scratch. Nothing is fetched, so the data stays as it was.
			adapter1 = new GridviewOtherListAdapter(this.context, list1,
					AttentionOtherActivity.this,1);
			gridview1.setAdapter(adapter1);
			adapter2 = new GridviewOtherListAdapter(this.context, list2,
					AttentionOtherActivity.this,2);
			gridview2.setAdapter(adapter2);
			adapter3 = new GridviewOtherListAdapter(this.context, list3,
					AttentionOtherActivity.this,3);
			gridview3.setAdapter(adapter3);
			adapter4 = new GridviewOtherListAdapter(this.context, list4,
					AttentionOtherActivity.this,4);
			gridview4.setAdapter(adapter4);
			adapter5 = new GridviewOtherListAdapter(this.context, list5,
					AttentionOtherActivity.this,5);
			gridview5.setAdapter(adapter5);
			break;
		case R.id.ivPic1:
			intent.setClass(context, OtherFindActivity.class);
			intent.setAction("FindActivity");
			// These type strings must match the category names parsed in showAttentions.
			intent.putExtra("type", "星发现");
			startActivity(intent);
			break;
		case R.id.ivPic2:
			intent.setClass(context, OtherFindActivity.class);
			intent.setAction("FindActivity");
			intent.putExtra("type", "轻奢活");
			startActivity(intent);
			break;
		case R.id.ivPic3:
			intent.setClass(context, OtherFindActivity.class);
			intent.setAction("FindActivity");
			intent.putExtra("type", "教你美");
			startActivity(intent);
			break;
		case R.id.ivPic4:
			intent.setClass(context, OtherFindActivity.class);
			intent.setAction("FindActivity");
			intent.putExtra("type", "优推荐");
			startActivity(intent);
			break;
		case R.id.ivPic5:
			intent.setClass(context, OtherFindActivity.class);
			intent.setAction("FindActivity");
			intent.putExtra("type", "微互动");
			startActivity(intent);
			break;
		case R.id.rllyNoBook1:
		case R.id.rllyNoBook2:
		case R.id.rllyNoBook3:
		case R.id.rllyNoBook4:
		case R.id.rllyNoBook5:
			System.out.println("浏览---->");
			// The component is named explicitly from the constants. FLAG_ACTIVITY_NEW_TASK and the
			// finish() that follows leave this screen closed once the main screen opens.
			ComponentName comp = new ComponentName(HAOYA_PACKAGE_NAME,
					HAOYA_ACTIVITY_NAME);
			intent.setComponent(comp);
			intent.setAction("android.intent.action.MAIN");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.rllyNoLogin1:
		case R.id.rllyNoLogin2:
		case R.id.rllyNoLogin3:
		case R.id.rllyNoLogin4:
		case R.id.rllyNoLogin5:
			intent.setClass(context, LoginActivity.class);
			// When login returns, onResume runs again. If a user name is then stored, the lists
			// are reloaded.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void parseResponseData(MessageParameter mp) throws JSONException {
		// Replies with any other activityType are ignored.
		if (mp.activityType == 0) {
			showAttentions(mp);
		} else if (mp.activityType == 1) {
			showDeleted(mp);
		}
	}

	private void showAttentions(MessageParameter mp) {
		// The response is a "|"-separated list of entries, each "category0value". Entries with no
		// "0" are skipped, and the text after the first "0" is kept. Example:
		// "星发现0ab|教你美0c0d" puts "ab" in list1 and "c0d" in list3.
		String[] viewInfos = mp.messageInfo.toString().split("\\|");
		System.out.println(mp.messageInfo.toString());
		for (String viewInfo : viewInfos) {// 分割字符串
			// The contains check guarantees that split yields two parts. The limit of 2 keeps any
			// later "0" inside the value.
			if (viewInfo.contains("0")) {
				String[] str = viewInfo.split("0", 2);
				// An entry whose prefix matches none of the five names is dropped without notice.
				if (str[0].equals("星发现"))
					list1.add(str[1]);
				else if (str[0].equals("轻奢活"))
					list2.add(str[1]);
				else if (str[0].equals("教你美"))
					list3.add(str[1]);
				else if (str[0].equals("优推荐"))
					list4.add(str[1]);
				else if (str[0].equals("微互动"))
					list5.add(str[1]);
			}
		}
		// An empty list hides its grid. A non-empty one shows the grid, and categories 1, 3, 4 and
		// 5 also hide their own rllyNoBook placeholder.
		if (list1.size() == 0)// 自己没关注一个
			gridview1.setVisibility(View.GONE);
		else {
			
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.GONE);
			gridview1.setVisibility(View.VISIBLE);
			// The guide appears at most once per stored preference. An empty "number" value starts
			// GuideActivity2 and then sets it to "1". The checks for later categories in the same
			// pass then see "1" and skip. For example, on a first load with items in list1 and
			// list3, only the list1 branch starts the guide.
			if(SharedPreferenceUtil.getSharedPreferences(this, "number", "number").equals("")){
				Intent intent=new Intent(this,GuideActivity2.class);
				startActivity(intent);
				SharedPreferenceUtil.setSharedPreferences(this, "number", "number", "1");
			}
		}
		if (list2.size() == 0)// 自己没关注一个
			gridview2.setVisibility(View.GONE);
		else {
			gridview2.setVisibility(View.VISIBLE);
			if(SharedPreferenceUtil.getSharedPreferences(this, "number", "number").equals("")){
				Intent intent=new Intent(this,GuideActivity2.class);
				startActivity(intent);
				SharedPreferenceUtil.setSharedPreferences(this, "number", "number", "1");
			}
			}
		if (list3.size() == 0)// 自己没关注一个
			gridview3.setVisibility(View.GONE);
		else {
			this.findViewById(R.id.rllyNoBook3).setVisibility(View.GONE);
			gridview3.setVisibility(View.VISIBLE);
			if(SharedPreferenceUtil.getSharedPreferences(this, "number", "number").equals("")){
				Intent intent=new Intent(this,GuideActivity2.class);
				startActivity(intent);
				SharedPreferenceUtil.setSharedPreferences(this, "number", "number", "1");
			}
			}
		if (list4.size() == 0)// 自己没关注一个
			gridview4.setVisibility(View.GONE);
		else {
			this.findViewById(R.id.rllyNoBook4).setVisibility(View.GONE);
			gridview4.setVisibility(View.VISIBLE);
			if(SharedPreferenceUtil.getSharedPreferences(this, "number", "number").equals("")){
				Intent intent=new Intent(this,GuideActivity2.class);
				startActivity(intent);
				SharedPreferenceUtil.setSharedPreferences(this, "number", "number", "1");
			}
			}
		if(list5.size() == 0)
			gridview5.setVisibility(View.GONE);
		else {
			this.findViewById(R.id.rllyNoBook5).setVisibility(View.GONE);
			gridview5.setVisibility(View.VISIBLE);
			if(SharedPreferenceUtil.getSharedPreferences(this, "number", "number").equals("")){
				Intent intent=new Intent(this,GuideActivity2.class);
				startActivity(intent);
				SharedPreferenceUtil.setSharedPreferences(this, "number", "number", "1");
			}
			}

		// The lists were changed in place, so the adapters must be told their data changed before
		// the grids refresh.
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();
		adapter4.notifyDataSetChanged();
		adapter5.notifyDataSetChanged();
		// With all five lists empty, rllyNoBook1 alone serves as the placeholder. Otherwise all
		// five placeholders are hidden.
		if (list1.size() == 0 && list2.size() == 0 && list3.size() == 0 && list4.size() == 0 &&  list5.size() == 0) 
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.VISIBLE);
		else{
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook2).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook3).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook4).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook5).setVisibility(View.GONE);
		}
	}

	private void showDeleted(MessageParameter mp) {
		// Only a reply of exactly "0" counts as a successful delete. Any other reply leaves the
		// lists untouched and keeps the stored position and categoryCode.
		if (mp.messageInfo.toString().equals("0")) {
			if(categoryCode==1){
				// Because the argument is an int, the index overload of remove runs, not removal
				// by value.
				list1.remove(position);
				// A fresh adapter over the shortened list replaces the old one, so positions shown
				// in the grid line up with the list again.
				adapter1 = new GridviewOtherListAdapter(this.context, list1,
						AttentionOtherActivity.this,1);
				gridview1.setAdapter(adapter1);
				gridview1.setVisibility(View.VISIBLE);
			}
			else if(categoryCode==2){
				list2.remove(position);
				adapter2 = new GridviewOtherListAdapter(this.context, list2,
						AttentionOtherActivity.this,2);
				gridview2.setAdapter(adapter2);
				gridview2.setVisibility(View.VISIBLE);
			}
			else if(categoryCode==3){
				list3.remove(position);
				adapter3 = new GridviewOtherListAdapter(this.context, list3,
						AttentionOtherActivity.this,3);
				gridview3.setAdapter(adapter3);
				gridview3.setVisibility(View.VISIBLE);
			}
			else if(categoryCode==4){
				list4.remove(position);
				adapter4 = new GridviewOtherListAdapter(this.context, list4,
						AttentionOtherActivity.this,4);
				gridview4.setAdapter(adapter4);
				gridview4.setVisibility(View.VISIBLE);
			}
			else if(categoryCode==5){
				list5.remove(position);
				adapter5 = new GridviewOtherListAdapter(this.context, list5,
						AttentionOtherActivity.this,5);
				gridview5.setAdapter(adapter5);
				gridview5.setVisibility(View.VISIBLE);
			}
		// This check sits inside the success branch, so the placeholders are only reconsidered
		// after a delete the server accepted.
		if (list1.size() == 0 && list2.size() == 0 && list3.size() == 0 && list4.size() == 0 &&  list5.size() == 0) 
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.VISIBLE);
		else{
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook2).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook3).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook4).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook5).setVisibility(View.GONE);
		}
		}
	}

	@Override
	protected String prepareURL(MessageParameter mp) throws Exception {
		if (mp.activityType == 0) {
			// The load query carries the user id read from the "user" preferences. A missing id
			// produces whatever value the preference helper returns for it.
			return "?t=11" + "&id="
					+ SharedPreferenceUtil.getSharedPreferences(context, "user", "id");
		} else if (mp.activityType == 1) {
			// A "|" is put in front of the content before URL encoding, so "|" is sent as %7C. For
			// example, deleteContent "ab" becomes content=%7Cab in the query.
			return "?t=10&content=" + URLEncoder.encode("|"+deleteContent,"utf-8") + "&id="
			+ SharedPreferenceUtil.getSharedPreferences(context, "user", "id") +"&type=1";
		}
		// Returned for any activityType other than 0 and 1.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty stored user name counts as signed in. The lists are fetched again on every
		// resume, including after returning from login.
		if (!SharedPreferenceUtil.getSharedPreferences(context, "user", "name").equals("")) {
			getAttention();
			this.findViewById(R.id.rllyNoLogin1).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoLogin2).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoLogin3).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoLogin4).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoLogin5).setVisibility(View.GONE);
			this.findViewById(R.id.lilyTishi).setVisibility(View.VISIBLE);
		} else {
			// When signed out, only the first login prompt is shown, and all empty-list
			// placeholders and grids are hidden.
			this.findViewById(R.id.rllyNoLogin1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.rllyNoBook1).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook2).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook3).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook4).setVisibility(View.GONE);
			this.findViewById(R.id.rllyNoBook5).setVisibility(View.GONE);

			gridview1.setVisibility(View.GONE);
			gridview2.setVisibility(View.GONE);
			gridview3.setVisibility(View.GONE);
			gridview4.setVisibility(View.GONE);
			gridview5.setVisibility(View.GONE);
			this.findViewById(R.id.lilyTishi).setVisibility(View.VISIBLE);
		}
	}

}
