/*
 * Holds the custom permission string named JPUSH_MESSAGE.
 */
package com.alex.store;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.alex.store.permission.JPUSH_MESSAGE";
	}
}
