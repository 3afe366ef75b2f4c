package com.alex.store.ui.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.alex.store.R;
import com.alex.store.network.NetWork;

/**
 * Shown when there is no network: offers the system's network settings and closes with RESULT_OK
 * once a network is connected.
 */
public class NetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net);
		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NetWork.checkNetWorkStatus(this)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
