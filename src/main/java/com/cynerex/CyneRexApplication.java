/*
 * Prepares process-wide state once when the app starts. It points the preference helper at the
 * application context and stores the screen width in GlobalCache. It sets up the image loader with
 * default settings, calls the chat helper's init and registers CallReceiver for incoming-call
 * broadcasts.
 */
package com.cynerex;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.cynerex.receiver.CallReceiver;

import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.hx.DemoHelper;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 初始化各个静态工具所需的上下文、图片加载和环信
 */
public class CyneRexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that reads preferences, because the SafeSharePreferenceUtils
        // getters use the context stored here.
        SafeSharePreferenceUtils.init(this);
        GlobalCache.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DemoHelper.getInstance().init(this);
        // 来电广播只在本应用内发送
        IntentFilter filter = new IntentFilter(EMClient.ACTION_INCOMING_CALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag argument exists only from API 33. The receiver is registered on the
            // application, so it stays for the life of the process.
            registerReceiver(new CallReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new CallReceiver(), filter);
        }
    }
}
