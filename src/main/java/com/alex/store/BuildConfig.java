package com.alex.store;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
