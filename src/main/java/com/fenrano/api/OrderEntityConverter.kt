/*
 * Builds the current order from a work-status response, using an empty order number and status 0
 * when either field is null.
 */
package com.fenrano.api

import com.torsavio.module.basecommon.response.driver.DriverWorkStatusResponse
import com.torsavio.module.basecommon.response.order.OrderEntity

object OrderEntityConverter {
    /** 服务中状态里的订单 */
    fun fromDriverStatus(status: DriverWorkStatusResponse) = OrderEntity(status.orderNo.nullToEmpty(), status.orderStatus ?: 0)
}
