/*
 * Opening this screen is the whole job: onCreate binds the layout, reads the passed Detail and
 * hands its big-image url to the shared loader.
 */
package com.alex.store.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.alex.store.R;
import com.alex.store.model.Detail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the big image of the Detail passed in the "message" extra; back closes it.
 */
public class BigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big);
		// Callers must put the Detail under this key; without it detail is null.
		Detail detail = (Detail) getIntent().getSerializableExtra("message");
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Makes sure the singleton is initialised when this screen is reached before any list has
		// done so.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.displayImage(detail.getBimg(), (ImageView) findViewById(R.id.ivBig));
	}
}
