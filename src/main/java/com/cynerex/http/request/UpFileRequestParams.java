/*
 * Builds a Volley request that uploads a multipart body made from a HiNewsRequest and parses the
 * reply as a JSON object. The constructor fills the entity once, and getBodyContentType and
 * getBody later report its boundary type and serialized bytes. These replace the JSON body that
 * JsonObjectRequest would send. The parsed object reaches the success listener through
 * deliverResponse, and a reply that is not valid JSON becomes a ParseError.
 */
package com.cynerex.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynerex.utils.LogUtils;
import com.cynerex.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传参数
 *
 */
public class UpFileRequestParams extends JsonObjectRequest {
	/**
	 * Filled only in the constructor. Later changes to the bean do not alter the body.
	 */
	private MultipartEntity entity = new MultipartEntity();
	private Response.Listener<JSONObject> mListener;
	private HiNewsRequest mBean;

	/**
	 * mBean must be assigned before buildMultipartEntity runs, because that method reads it. A
	 * null bean gives an empty multipart body.
	 */
	public UpFileRequestParams(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
								  Response.ErrorListener errorListener, HiNewsRequest bean) {
		super(method, url, jsonRequest, listener, errorListener);
		this.mListener = listener;
		this.mBean = bean;
		buildMultipartEntity();
	}


	/**
	 * Text fields come first, then files. A String value adds one part. A List adds one part per
	 * element under the same repeated key, so {"tag": ["a","b"]} sends two "tag" parts. Null
	 * values and values of any other type are skipped.
	 */
	private void buildMultipartEntity() {

		if(mBean!=null){
			Map<String, Object> params = mBean.getParams();
			if(!Utils.isNullOrEmpty(params)){
				Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry<String, Object> entry = iter.next();
					if(entry.getValue()!=null){
						if(entry.getValue() instanceof String){
							try {
								entity.addPart(entry.getKey(), new StringBody((String)entry.getValue(), Charset.forName("UTF-8")));
							} catch (UnsupportedEncodingException e) {
								LogUtils.e(e.getMessage());
							}
							LogUtils.d(entry.getKey()+" = "+ entry.getValue());
						}else if(entry.getValue() instanceof List){
							// Each element is cast to String, so a non-String element throws
							// ClassCastException.
							List<String> list= (List)entry.getValue();

							for(Object path:list) {
								try {
									entity.addPart(entry.getKey(), new StringBody((String)path, Charset.forName("UTF-8")));
								} catch (UnsupportedEncodingException e) {
									LogUtils.e(e.getMessage());
								}
								LogUtils.d(entry.getKey()+" = "+path.toString());
							}
						}

					}
				}
			}

			Map<String, Object> filePaths = mBean.getFilePaths();
			// File paths use toString rather than a cast, so List elements of any type are
			// accepted.
			if(!Utils.isNullOrEmpty(filePaths)){
				Set<Map.Entry<String, Object>> entrySet = mBean.getFilePaths().entrySet();
				Iterator<Map.Entry<String, Object>> iter2 = entrySet.iterator();
				while(iter2.hasNext()){
					Map.Entry<String, Object> entry = iter2.next();
					if(entry.getValue()!=null){
						if(entry.getValue() instanceof String){
							// The path is not checked here. The file is only read when getBody
							// writes the entity.
							FileBody file = new FileBody(new File((String)entry.getValue()));
							entity.addPart(entry.getKey(), file);
							LogUtils.d(entry.getKey()+" = "+entry.getValue());
						}else if(entry.getValue() instanceof List){
							List<String> list= (List)entry.getValue();

							for(Object path:list) {
								FileBody file = new FileBody(new File(path.toString()));
								entity.addPart(entry.getKey(), file);
								LogUtils.d(entry.getKey()+" = "+path.toString());
							}
						}
					}
				}
			}
		}
	}


	@Override
	public String getBodyContentType() {
		// The value includes the generated boundary, which must match the bytes from getBody.
		return entity.getContentType().getValue();
	}
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
			// A file that can't be read fails the request instead of sending part of the body.
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> success = null;
		try {
			// Decodes the whole body with the platform default charset and attaches the request's
			// own cache entry.
			success = Response.success(
					new JSONObject(new String(response.data)),
					getCacheEntry());
		} catch (JSONException je) {
			LogUtils.e(je.getMessage());
			success = Response.error(new ParseError(je));
		}
		return success;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Called by Volley on success with the parsed object.
		mListener.onResponse(response);
	}


}
