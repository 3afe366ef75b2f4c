/*
 * Returns the reply's command field as a string, the same field BaseHttpClient branches on.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeParser implements JsonObjectParser{
	
	@Override
	public Object parse(JSONObject json) throws JSONException {
		String result = json.getString("command");
		
		return result;
	}

}
