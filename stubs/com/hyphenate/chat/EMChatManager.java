// Stand-in for the chat SDK's chat manager: keeps every user's conversations in memory; a sent
// message lands in the sender's and the receiver's conversation (not the vendor's code).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private Map<String, EMConversation> loaded = new HashMap<String, EMConversation>();

    /** Makes the current user's conversations the ones this manager answers with. */
    public synchronized void loadAllConversations() {
        loaded = conversationsOf(EMClient.getInstance().getCurrentUser());
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(loaded);
    }

    public synchronized EMConversation getConversation(String peer) {
        return loaded.get(peer);
    }

    /** A message from nobody (not logged in) is dropped. */
    public synchronized void sendMessage(EMMessage msg) {
        if (msg.getFrom() == null) {
            return;
        }
        add(msg.getFrom(), msg.getTo(), msg);
        add(msg.getTo(), msg.getFrom(), msg);
    }

    private void add(String user, String peer, EMMessage msg) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        conversation.getMessages().add(msg);
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversations.put(user, map);
        }
        return map;
    }
}
