/*
 * Maps the whole reply object onto one Share record by turning it back into text for gson.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;
import com.alex.store.model.Share;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParser implements JsonObjectParser{

	@Override
	public Object parse(JSONObject json) throws JSONException {
		Share share = gson.fromJson(json.toString(),Share.class);
		
		return share;
	}

}
