// Stand-in for the MobAPI tools' JSON helper, on org.json (not the vendor's code).
package com.mob.tools.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Hashon {

	/** JSON object text to a HashMap (nested objects/arrays as HashMap/ArrayList); null on bad text. */
	public HashMap<String, Object> fromJson(String json) {
		try {
			return (HashMap<String, Object>) convert(new JSONObject(json));
		} catch (Throwable t) {
			return null;
		}
	}

	public String fromHashMap(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}

	private Object convert(Object value) throws Throwable {
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
				String key = it.next();
				map.put(key, convert(obj.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < arr.length(); i++) {
				list.add(convert(arr.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
