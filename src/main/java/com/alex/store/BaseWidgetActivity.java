/*
 * Base activity with small helpers for subclasses: set a TextView's text from a string resource,
 * turn a view into a visible back button that finishes the activity, and check the network. When
 * the network is down, checkNet opens NetActivity for a result under request code 1001. Each
 * resume and pause also calls the MobclickAgent and JPushInterface hooks, after the superclass
 * call.
 */
package com.alex.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alex.store.network.NetWork;
import com.alex.store.ui.net.NetActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseWidgetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void setText(TextView textView, int resourceID) {
		textView.setText(this.getResources().getString(resourceID));
	}

	protected void backActivity(View backView) {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks the network; opens the network settings screen when it is unavailable.
	 * 
	 * @param context
	 * @return whether the network is available
	 */
	protected boolean checkNet(Context context) {
		boolean isOpenNet = true;
		if (!NetWork.checkNetWorkStatus(BaseWidgetActivity.this)) {
			isOpenNet = false;
			Intent intent = new Intent();
			intent.setClass(context, NetActivity.class);
			// TemplateActivity.processThread uses the same request code, 1001, so both paths reach
			// the network screen under one code.
			startActivityForResult(intent, 1001);
		}
		// Returns false as soon as the screen is launched; it does not wait for the user to turn
		// the network on.
		return isOpenNet;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

}
