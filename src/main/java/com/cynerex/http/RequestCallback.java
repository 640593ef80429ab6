/*
 * Gives request callbacks a default onError, so a subclass need supply only the other callbacks.
 */
package com.cynerex.http;

import com.cynerex.utils.LogUtils;

/**
 * 请求回调，onError 默认只记录日志，子类按需覆盖
 */
public abstract class RequestCallback implements HttpBaseRequestCallback {

    @Override
    public void onError(boolean status, String msg) {
        LogUtils.e(msg);
    }
}
