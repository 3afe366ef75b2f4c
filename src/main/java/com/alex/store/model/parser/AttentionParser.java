/*
 * Returns the leiinfo field of a successful reply as a plain string; a missing field throws
 * JSONException.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionParser implements JsonObjectParser{
	
	
	@Override
	public Object parse(JSONObject json) throws JSONException {
		
		String result = json.getString("leiinfo");
		
		return result;
		
	}

}
