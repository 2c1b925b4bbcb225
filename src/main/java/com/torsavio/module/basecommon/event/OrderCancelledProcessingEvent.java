/*
 * Carries the same three fields as OrderCancelledEvent, under a separate type that marks the
 * current order as already handled as cancelled.
 */
package com.torsavio.module.basecommon.event;

/**
 * 当前订单已按取消处理
 */
public class OrderCancelledProcessingEvent extends OrderCancelledEvent {

    public OrderCancelledProcessingEvent(String orderNo, String message, int orderStatus) {
        super(orderNo, message, orderStatus);
    }
}
