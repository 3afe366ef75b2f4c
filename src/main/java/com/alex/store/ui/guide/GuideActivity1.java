/*
 * Base for tap-to-close guide screens: onCreate shows activity_guide and fills its text from
 * getGuideText.
 */
package com.alex.store.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alex.store.R;

/**
 * One-time guide of the article screen; a tap closes it.
 */
public class GuideActivity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		TextView tvGuide = (TextView) findViewById(R.id.tvGuide);
		tvGuide.setText(getGuideText());
		tvGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Subclasses override this to show another string over the same layout.
	 */
	protected int getGuideText() {
		return R.string.guide_book;
	}
}
