/*
 * Opens the address passed in the "url" extra in WebActivity's web view; super.onCreate must run
 * first because it creates mWebView.
 */
package com.alex.store.ui.detail;

import android.os.Bundle;
import android.webkit.WebSettings;

public class UrlActivity extends WebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
}
