package com.cynerex.http;

interface HttpBaseRequestCallback {
	public void onSuccess(Object data, boolean isCache, String msg);

	public void onFinshed( Object data, boolean isCache, String msg);

	public void onError( boolean isCache, String msg);

}
