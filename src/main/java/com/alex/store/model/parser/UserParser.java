/*
 * Maps the whole reply object onto one User record by turning it back into text for gson.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;
import com.alex.store.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements JsonObjectParser{
	
	
	@Override
	public Object parse(JSONObject json) throws JSONException {
		
		User user = gson.fromJson(json.toString(), User.class);
		
		return user;
	}

}
