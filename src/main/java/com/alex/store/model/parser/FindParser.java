package com.alex.store.model.parser;

import com.alex.store.JsonObjectParser;
import com.alex.store.model.Find;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindParser implements JsonObjectParser{

	@Override
	public Object parse(JSONObject json) throws JSONException {
		
		String xxString = json.getString("leiinfo");
		
		List<Find> data = new ArrayList<Find>();
		
		data = (List<Find>)gson.fromJson(xxString.toString(), new TypeToken<List<Find>>(){}.getType());
		
		return data;
		
	}

}
