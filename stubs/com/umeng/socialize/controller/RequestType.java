package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share SDK, which can't be had here: the kind of service asked for.
 */
public enum RequestType {
	SOCIAL
}
