package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: what is shared to Weixin's circle.
 */
public class CircleShareContent implements ShareMedia {

	public CircleShareContent(UMImage image) {
	}

	public void setShareContent(String content) {
	}
}
