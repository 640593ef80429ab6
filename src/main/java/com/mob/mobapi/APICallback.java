package com.mob.mobapi;

import java.util.Map;

/**
 * API调用的回调，在UI线程中执行
 */
public interface APICallback {

	/** 调用成功，result为服务器返回的数据 */
	void onSuccess(API api, int action, Map<String, Object> result);

	/** 调用失败，details的消息为错误描述 */
	void onError(API api, int action, Throwable details);

}
