/*
 * Reads the info field, a JSON array held as text, and turns it into Detail records.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;
import com.alex.store.model.Detail;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailParser implements JsonObjectParser{

	@Override
	public Object parse(JSONObject json) throws JSONException {
		
		String info = json.getString("info");
		
		// The anonymous TypeToken keeps the element type, which a plain List class would lose.
		List<Detail> data = gson.fromJson(info, new TypeToken<List<Detail>>(){}.getType());
		
		return data;
	}

}
