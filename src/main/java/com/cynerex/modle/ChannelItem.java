/*
 * Plain holder for one channel: its id, its display name and its order position.
 */
package com.cynerex.modle;

/**
 * 频道管理中的一个频道
 */
public class ChannelItem {

    private int id;
    private String name;
    private int orderId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * orderId can be set, but the class offers no getter for it.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
