/*
 * Contract for turning a JSON object into a result. Interface fields are implicitly static, so
 * every implementer shares the one Gson instance.
 */
package com.alex.store;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonObjectParser {
	
	public static final Gson gson = new Gson();
	
	public Object parse(JSONObject json) throws JSONException;

}
