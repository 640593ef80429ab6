/*
 * Builds the current chat user's EaseUser from the cached account and keeps it until the next
 * successful build.
 */
package com.hx;

import com.cynerex.modle.CyneRexAccount;
import com.cynerex.utils.GlobalCache;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 当前环信用户的资料（昵称、头像），取自缓存的账号信息
 */
public class UserProfileManager {

    private EaseUser currentUser;

    public void setUserInfo() {
        CyneRexAccount account = GlobalCache.getInstance().getmCyneRexAccount();
        // With no cached account, the earlier user, or null, is kept.
        if (account == null) {
            return;
        }
        // The chat login name becomes the id, and the nickname and avatar come from the account.
        EaseUser user = new EaseUser(EMClient.getInstance().getCurrentUser());
        user.setNickname(account.getNickname());
        user.setAvatar(account.getAvatar());
        currentUser = user;
    }

    public EaseUser getCurrentUserInfo() {
        return currentUser;
    }
}
