/*
 * Serializable holder of one list entry, all eight fields Strings with only getters. No
 * constructor or setter in the class fills them, so their values come from outside, such as
 * deserialisation.
 */
package com.alex.store.model;

import java.io.Serializable;

/**
 * One article of a list (t=20, t=6, t=9). time is seconds since the epoch.
 */
public class Find implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String type;
	private String label2;
	private String imgurl;
	private String time;
	private String read;
	private String trans;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getLabel2() {
		return label2;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getTime() {
		return time;
	}

	public String getRead() {
		return read;
	}

	public String getTrans() {
		return trans;
	}
}
