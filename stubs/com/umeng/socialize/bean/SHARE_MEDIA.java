package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: the share platforms.
 */
public enum SHARE_MEDIA {
	RENREN, QZONE, DOUBAN, WEIXIN, WEIXIN_CIRCLE, SINA, EMAIL, SMS, TENCENT
}
