/*
 * Holds two network helpers: a blocking HTTP GET that returns the reply body as text, and a check
 * of the device's active connection. requestData adds the map to the query, runs the request on
 * the calling thread with a fresh client and shuts that client down whichever way the call ends.
 */
package com.alex.store.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetWork {

	/**
	 * GETs the url, with params (when given) added to its query.
	 * 
	 * @return the reply body, or null when the server can't be reached
	 */
	public static String requestData(String url, Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// UTF-8 is used only when the reply declares no charset of its own.
			return EntityUtils.toString(response.getEntity(), "utf-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs after the return and after the catch, so each call's client releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/** Whether a network is connected. */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager returns null.
		return info != null && info.isConnected();
	}
}
