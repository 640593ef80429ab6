/*
 * Callback contract for HTTP requests: success, completion and error notifications.
 */
package com.cynerex.http;

interface HttpBaseRequestCallback {
	public void onSuccess(Object data, boolean status, String msg);

	public void onFinished( Object data, boolean status, String msg);

	public void onError( boolean status, String msg);

}
