/*
 * Reads the leiinfo field, a JSON array held as text, and turns it into Find records.
 */
package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;
import com.alex.store.model.Find;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindParser implements JsonObjectParser{

	@Override
	public Object parse(JSONObject json) throws JSONException {
		
		String info = json.getString("leiinfo");
		
		// The anonymous TypeToken keeps the element type, which a plain List class would lose.
		List<Find> data = gson.fromJson(info, new TypeToken<List<Find>>(){}.getType());
		
		return data;
		
	}

}
