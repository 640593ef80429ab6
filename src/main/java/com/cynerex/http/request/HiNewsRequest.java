/*
 * Holds the parts of one request: the function, GET and POST parameters, multipart text fields,
 * file paths, name-value pairs and an image file. UpFileRequestParams reads getParams and
 * getFilePaths from it to build a multipart body. getInstance hands out one shared instance, so
 * values set by one caller stay visible to the next until they are overwritten.
 */
package com.cynerex.http.request;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 用户请求的参数结构。包含url,【参数】。
 *
 */
public class HiNewsRequest implements Serializable {
	/**
	 * Created lazily by getInstance without locking, and never reset here.
	 */
	private static HiNewsRequest request = null;
	private String function;

	private PostRequestParams postParams;

	private GetRequestParams getParams;

	/**
	 * Maps a part name to either one path String or a List of paths.
	 */
	private Map<String,Object> filePaths;

	private Map<String,Object> params;

	private List<NameValuePair> newPostParams;
	public static HiNewsRequest getInstance(){
		if (request==null){
			request = new HiNewsRequest();
		}
		return request;
	}
	public String getFunction() {
		return function;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public PostRequestParams getPostParams() {
		return postParams;
	}
	public void setPostParams(PostRequestParams postParams) {
		this.postParams = postParams;
	}
	public GetRequestParams getGetParams() {
		return getParams;
	}
	public void setGetParams(GetRequestParams getParams) {
		this.getParams = getParams;
	}
	public Map<String, Object> getFilePaths() {
		return filePaths;
	}
	public void setFilePaths(Map<String, Object> filePaths) {
		this.filePaths = filePaths;
	}
	public Map<String, Object> getParams() {
		return params;
	}
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
	public List<NameValuePair> getNewPostParams() {
		return newPostParams;
	}
	public void setNewPostParams(List<NameValuePair> newPostParams) {
		this.newPostParams = newPostParams;
	}
	private File imageFile;
	public File getImageFile() {
		return imageFile;
	}
	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
		// Replaces any earlier file paths with an immutable single-entry map under "file", so a
		// later put on getFilePaths() fails. imageFile must be non-null.
		this.filePaths = Collections.<String, Object>singletonMap("file", imageFile.getPath());
	}
}
