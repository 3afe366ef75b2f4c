/*
 * Hosts three tabs, Find, Attention and Mine, as child activities inside one ActivityGroup. A
 * click on a tab bar item starts or reuses that child and swaps its decor view into the
 * main_center layout. The chosen item gets the ic_select background. onCreate builds the tabs,
 * starts PollingService with an interval argument of 60 and runs the Umeng update check. The back
 * key is intercepted so that the app exits only on a second press within two seconds.
 */
package com.alex.store;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alex.store.customviews.ToastSingle;
import com.alex.store.pull.PollingService;
import com.alex.store.pull.PollingUtils;
import com.alex.store.ui.attention.AttentionOtherActivity;
import com.alex.store.ui.find.FindActivity;
import com.alex.store.ui.mine.MineActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private Context context;
	private LinearLayout lilyFind;
	private LinearLayout lilyAttention;
	private LinearLayout lilyMine;
	/**
	 * Reassigned on every tab switch; it only carries the component for the child being started.
	 */
	private Intent intent;
	private View vMain = null;
	/**
	 * Container that holds only the current tab's view.
	 */
	private RelativeLayout rlMain = null;
	private ViewGroup.LayoutParams params = null;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		context = this;
		initView();

		PollingUtils.startPollingService(this, 60, PollingService.class,
				"com.alex.store.pull.PollingService");
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(false);
	}

	private void initView() {
		lilyFind = (LinearLayout) findViewById(R.id.lilyFind);
		lilyAttention = (LinearLayout) findViewById(R.id.lilyAttention);
		lilyMine = (LinearLayout) findViewById(R.id.lilyMine);

		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlMain = (RelativeLayout) findViewById(R.id.main_center);

		intent = new Intent(context, FindActivity.class);
		// The first tab is shown at launch without a click, so Find is highlighted here too. It
		// starts under the id that the Find tab's click uses, which shows it again.
		vMain = getLocalActivityManager().startActivity("1", intent)
				.getDecorView();
		rlMain.addView(vMain, params);
		lilyFind.setBackgroundResource(R.drawable.ic_select);

		lilyFind.setOnClickListener(this);
		lilyAttention.setOnClickListener(this);
		lilyMine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab keeps a fixed child id, 1, 2 or 3. Starting an id that is already running with
		// the same component reuses that child, so a tab keeps its state between switches.
		switch (v.getId()) {
		case R.id.lilyFind:
			intent = new Intent(context, FindActivity.class);
			vMain = getLocalActivityManager()
					.startActivity("1", intent).getDecorView();
			setImageView(1);
			break;
		case R.id.lilyAttention:
			intent = new Intent(context, AttentionOtherActivity.class);
			vMain = getLocalActivityManager()
					.startActivity("2", intent).getDecorView();
			setImageView(2);
			break;
		case R.id.lilyMine:
			intent = new Intent(context, MineActivity.class);
			vMain = getLocalActivityManager()
					.startActivity("3", intent).getDecorView();
			setImageView(3);
			break;

		// An unknown id leaves vMain as the previous tab's view, so the lines below simply re-add
		// it.
		default:
			break;
		}

		// Removing first keeps one child in the container. Adding a view that still has a parent,
		// such as the current tab clicked again, would throw IllegalStateException.
		rlMain.removeAllViews();
		rlMain.addView(vMain, params);
	}

	/**
	 * Highlights tab 1, 2 or 3 and clears the other two with resource 0, which removes their
	 * background. Any other number changes nothing.
	 */
	private void setImageView(int number) {
		if (number == 1) {
			lilyFind.setBackgroundResource(R.drawable.ic_select);
			lilyAttention.setBackgroundResource(0);
			lilyMine.setBackgroundResource(0);
		} else if (number == 2) {
			lilyFind.setBackgroundResource(0);
			lilyAttention.setBackgroundResource(R.drawable.ic_select);
			lilyMine.setBackgroundResource(0);
		} else if (number == 3) {
			lilyFind.setBackgroundResource(0);
			lilyAttention.setBackgroundResource(0);
			lilyMine.setBackgroundResource(R.drawable.ic_select);
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event, down or up, is consumed by returning true, so the default back
		// handling never finishes this activity. Only the first down event (repeat count 0) counts
		// as a press, so holding the key cannot trigger an exit.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	// Exits only when back is pressed twice within two seconds
	private void exitApp() {
		// Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000. A press
		// at 11500 is within 2000 ms and kills the process. A press at 12500 differs by 2500 and
		// shows the toast again. A gap of exactly 2000 also exits, because the test is strictly
		// greater.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastSingle.showToast(context, R.string.exit_software);
			exitTime = System.currentTimeMillis();
		} else {
			// Ends the whole process at once, without finishing the child activities.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only MobclickAgent is told here; this class extends ActivityGroup, not
		// BaseWidgetActivity, so it has no JPushInterface calls.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
