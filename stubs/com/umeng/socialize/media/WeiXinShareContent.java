package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: what is shared to Weixin.
 */
public class WeiXinShareContent implements ShareMedia {

	public WeiXinShareContent(UMImage image) {
	}

	public void setShareContent(String content) {
	}
}
