package com.alex.store.model;

import java.util.List;

/**
 * The t=7 reply read for sharing: the article's share link and its items.
 */
public class Share {

	private String surl;
	private List<Message> info;

	public String getSurl() {
		return surl;
	}

	public List<Message> getInfo() {
		return info;
	}
}
