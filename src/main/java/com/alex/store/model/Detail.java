package com.alex.store.model;

import java.io.Serializable;

/**
 * One item of an article (t=7): its text, small image, big image and link, "" where absent.
 */
public class Detail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String simg;
	private String bimg;
	private String url;

	public String getContent() {
		return content;
	}

	public String getSimg() {
		return simg;
	}

	public String getBimg() {
		return bimg;
	}

	public String getUrl() {
		return url;
	}
}
