/*
 * Receives, on the resend executor thread, the order status of the last queued report that
 * NettyManager resends.
 */
package com.torsavio.module.basecommon.tcp

/**
 * 服务中订单状态的上报结果
 */
interface NettyStatusCallback {
    fun onStatusChanged(orderStatus: Int)
}
