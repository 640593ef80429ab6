// Stand-in for the chat SDK's message: a text from the current user to a peer, with a send time
// that grows with every message (not the vendor's code).
package com.hyphenate.chat;

public class EMMessage {

    private static long lastTime;

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;

    public EMMessage(String to, String text) {
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
        this.text = text;
        synchronized (EMMessage.class) {
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            msgTime = lastTime;
        }
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
