/*
 * Wraps the Hyphenate chat client for sign-up and login behind a lazily created shared instance.
 * registerHX runs the blocking createAccount on a new thread, then posts back to the Activity's UI
 * thread to log success and record the user name in DemoHelper. loginHX uses the client's
 * asynchronous login and, on success, loads stored conversations and pushes the cached account's
 * nickname and profile. Failures are only logged, so callers get no result either way.
 */
package com.hx;

import android.app.Activity;
import android.content.Context;

import com.cynerex.modle.CyneRexAccount;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class HXManager {
    private static HXManager instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static HXManager getInstance() {
        if (instance == null) {
            instance = new HXManager();
        }
        return instance;
    }

    /**
     * c must be an Activity, because the success step casts it to post through runOnUiThread; a
     * failed registration only logs the error code and message.
     */
    public void registerHX(final Context c, final String userName, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount(userName, password);//同步方法
                    ((Activity) c).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.e("环信注册成功！！");
                            DemoHelper.getInstance().setCurrentUserName(userName);

                        }
                    });
                } catch (HyphenateException e) {  //服务器注册异常
                    LogUtils.e("code-------" + e.getErrorCode());
                    LogUtils.e("环信注册  ---" + e.getMessage());
                }
            }
        }).start();
    }

    public void loginHX(String username, String password) {

        EMClient.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                LogUtils.d("环信登录成功！！！");
                EMClient.getInstance().chatManager().loadAllConversations();

                //设置个人信息
                CyneRexAccount account =  GlobalCache.getInstance().getmCyneRexAccount();
                // With no cached account, the nickname and profile steps are skipped; a failed
                // nickname update is logged but does not stop the profile step.
                if (null != account) {
                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(account.getNickname());
                    if (!updatenick) {
                        LogUtils.d("环信更新个人信息失败！！");
                    }
                    DemoHelper.getInstance().getUserProfileManager().setUserInfo();

                }
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtils.d("环信登录中！" + s);

            }

            @Override
            public void onError(int i, String s) {
                LogUtils.d("环信登录失败！" + s);
            }
        });
    }

}
