package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.JsonClass

/**
 * 当前订单
 */
@JsonClass(generateAdapter = true)
data class OrderEntity(var orderNo: String = "", var orderStatus: Int = 0)
