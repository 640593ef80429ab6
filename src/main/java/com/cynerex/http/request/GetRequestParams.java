/*
 * Ordered map of query parameters whose String values are URL-encoded as they are added.
 */
package com.cynerex.http.request;

import com.cynerex.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Get方法请求参数Map<String,Object>
 */
public class GetRequestParams extends LinkedHashMap<String, Object> {


	/**
	 * Encodes String values as UTF-8 form data, for example "a b&c" becomes "a+b%26c". Other
	 * values are stored unchanged. Any failure is logged and the key is left out, and this is
	 * returned for chaining.
	 */
	public GetRequestParams setParams(String key,Object value){
		try {
			if (value instanceof String) {
				String strValue = (String) value;
				try {
					strValue = URLEncoder.encode(strValue, "UTF-8");
					put(key, strValue);
				} catch (UnsupportedEncodingException e) {
					LogUtils.e(e.getMessage());
				}
			} else {
				put(key, value);
			}
		}catch (Exception e){
			LogUtils.e(e.getMessage());
		}
		return this;
	}
}
