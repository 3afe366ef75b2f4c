/*
 * Server addresses: the request endpoint and the base for picture paths.
 */
package com.alex.store.network;

public final class URLFactory {
	public static String PRE_URL = "http://203.0.113.10:8080/wdp/port2/index.php";
	
	public static String PIC_URL = "http://static.store.example/static/";
}
