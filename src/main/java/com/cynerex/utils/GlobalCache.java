/*
 * Process-wide singleton that keeps the login state, token, account and screen width in memory.
 * Nothing here is saved to storage, so all of it resets when the process ends.
 */
package com.cynerex.utils;

import com.cynerex.modle.CyneRexAccount;

/**
 * 全局缓存：登录状态、token、用户信息和屏幕宽度
 */
public class GlobalCache {

    private static GlobalCache instance;

    private boolean login;
    private String token;
    private CyneRexAccount mCyneRexAccount;
    private int screenWidth;

    /**
     * synchronized, so two threads calling it first at the same moment still share one instance.
     */
    public synchronized static GlobalCache getInstance() {
        if (instance == null) {
            instance = new GlobalCache();
        }
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CyneRexAccount getmCyneRexAccount() {
        return mCyneRexAccount;
    }

    public void setmCyneRexAccount(CyneRexAccount mCyneRexAccount) {
        this.mCyneRexAccount = mCyneRexAccount;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The Application sets this once at startup to the display width in pixels.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
