package com.alex.store.model;

/**
 * An item of a Share, of which only the small image is read.
 */
public class Message {

	private String simg;

	public String getSimg() {
		return simg;
	}
}
