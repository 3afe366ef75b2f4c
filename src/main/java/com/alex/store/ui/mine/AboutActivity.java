/*
 * Fills the about screen's text view with the app name and, on the next line, the installed
 * version name; the back area is wired through the base class.
 */
package com.alex.store.ui.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.alex.store.BaseWidgetActivity;
import com.alex.store.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseWidgetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		backActivity(findViewById(R.id.lilyBack));
		// Stays empty when the package lookup fails, so the text then ends with the newline alone.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.app_name) + "\n" + version);
	}
}
