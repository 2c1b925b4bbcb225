package com.torsavio.module.basecommon.request

import com.squareup.moshi.JsonClass

/**
 * 坐标请求：经纬度与转换后的坐标
 */
@JsonClass(generateAdapter = true)
data class CoordinateRequest(val longitude: Double?, val latitude: Double?, val coordinate: String?)
