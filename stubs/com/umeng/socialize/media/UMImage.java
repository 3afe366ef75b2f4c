package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: an image to share, by its url.
 */
public class UMImage implements ShareMedia {

	public UMImage(Context context, String url) {
	}
}
