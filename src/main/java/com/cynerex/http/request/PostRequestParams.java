/*
 * JSON object used as a POST body, with chained puts that log and drop any entry the JSON library
 * rejects.
 */
package com.cynerex.http.request;

import com.cynerex.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post方法请求参数Json
 */
public class PostRequestParams extends JSONObject{

	/**
	 * A rejected put, such as a non-finite number, is logged and skipped, and this is still
	 * returned.
	 */
	public PostRequestParams setParams(String key,Object value){
		try {
			put(key,value);
		}catch (JSONException e){
			LogUtils.e(e.getMessage());
		}
		return this;
	}
}
