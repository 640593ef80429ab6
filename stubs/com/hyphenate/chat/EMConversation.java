// Stand-in for the chat SDK's conversation: one user's messages with one peer, oldest first (not the vendor's code).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String peer;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.get(messages.size() - 1);
    }
}
