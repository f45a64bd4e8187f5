/*
 * Holds a single order value, which defaults to 0 (oldest first).
 */
package com.elnoren.mobile.group;

/**
 * The order of a reply list: 0 oldest first, 1 newest first.
 */
public class TopicReplyOrder {
    private int orders;

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
