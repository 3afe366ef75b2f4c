package com.sina.weibo.sdk.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weibo sign-in SDK (see AsyncWeiboRunner): a request's parameters.
 */
public class WeiboParameters {

	final Map<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}
}
