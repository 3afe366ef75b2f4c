package com.alex.store.model;

/**
 * An account reply (t=3, t=4, t=5): the command and, on success, the user's id and name.
 */
public class User {

	private String command;
	private String uid;
	private String uname;

	public String getCommand() {
		return command;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
