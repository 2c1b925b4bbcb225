/*
 * Immutable event for a cancelled or finished order. ServiceEventSubscriber builds it from push
 * JSON: an empty message becomes null, and a missing orderStatus defaults to 9.
 */
package com.torsavio.module.basecommon.event;

/**
 * 订单取消或结束
 */
public class OrderCancelledEvent {
    private final String orderNo;
    private final String message;
    private final int orderStatus;

    public OrderCancelledEvent(String orderNo, String message, int orderStatus) {
        this.orderNo = orderNo;
        this.message = message;
        this.orderStatus = orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMessage() {
        return message;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
