// Stand-in for the chat SDK's callback: how EMClient.login answers (not the vendor's code).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
