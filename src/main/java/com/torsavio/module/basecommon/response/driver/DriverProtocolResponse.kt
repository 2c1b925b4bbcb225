/*
 * Serializable protocol entry from LxApi.getDriverProtocol. Fields missing from the JSON default
 * to null and not granted.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 司机协议及其签署状态
 */
@JsonClass(generateAdapter = true)
data class DriverProtocolResponse(val title: String? = null, val url: String? = null, val granted: Boolean = false) : Serializable {
    fun hasGranted() = granted
}
