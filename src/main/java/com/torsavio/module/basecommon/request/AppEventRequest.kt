package com.torsavio.module.basecommon.request

import com.squareup.moshi.JsonClass

/**
 * App 事件上报
 */
@JsonClass(generateAdapter = true)
data class AppEventRequest(val type: Int, val orderNo: String?, val eventTime: Long, val eventDesc: String?)
