// Stand-in for the chat SDK's client: in-process accounts, login, nicknames and the incoming-call
// broadcast; one instance holds everything, so all users of the process share it (not the vendor's code).
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMClient {

    /** Action of the broadcast that announceCall sends, with the extras "from" and "type". */
    public static final String ACTION_INCOMING_CALL = "com.hyphenate.chat.INCOMING_CALL";

    private static final int ERROR_USER_EXISTS = 1;
    private static final int ERROR_BAD_LOGIN = 2;

    private static final EMClient instance = new EMClient();

    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, String> nicks = new ConcurrentHashMap<String, String>();
    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;
    private Context context;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (passwords.putIfAbsent(username, password) != null) {
            throw new HyphenateException(ERROR_USER_EXISTS, "user already exists: " + username);
        }
    }

    /** Answers on the caller's thread. A login replaces the session; a refused one leaves none. */
    public void login(String username, String password, EMCallBack callBack) {
        currentUser = null;
        if (password == null || !password.equals(passwords.get(username))) {
            callBack.onError(ERROR_BAD_LOGIN, "invalid user name or password");
            return;
        }
        currentUser = username;
        callBack.onSuccess();
    }

    public boolean updateCurrentUserNick(String nick) {
        String user = currentUser;
        if (user == null || nick == null) {
            return false;
        }
        nicks.put(user, nick);
        return true;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Announces a call from another user ("voice" or "video") to the receivers of ACTION_INCOMING_CALL. */
    public void announceCall(String from, String type) {
        context.sendBroadcast(new Intent(ACTION_INCOMING_CALL).setPackage(context.getPackageName())
                .putExtra("from", from).putExtra("type", type));
    }
}
