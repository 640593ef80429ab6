/*
 * Process-wide holder that starts the EMClient SDK, reports its login state and hands out one
 * UserProfileManager.
 */
package com.hx;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * 环信帮助类：初始化、登录状态、当前用户名和用户资料
 */
public class DemoHelper {

    private static DemoHelper instance;

    private UserProfileManager userProfileManager = new UserProfileManager();

    private String currentUserName;

    /**
     * Creates the single instance on first use; synchronized so that two threads cannot each
     * create one.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    /**
     * The same manager for the life of the instance, created along with it.
     */
    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }
}
