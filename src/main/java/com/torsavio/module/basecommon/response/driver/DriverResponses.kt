package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.JsonClass

/**
 * 司机工作状态：status 0 离线、1 在线、2 服务中
 */
@JsonClass(generateAdapter = true)
data class DriverWorkStatusResponse(val status: Int?, val orderNo: String? = null, val orderStatus: Int? = null)

/**
 * 司机信息
 */
@JsonClass(generateAdapter = true)
data class DriverInfoEntity(var carNo: String? = null, var auditStatus: Int? = null)

/**
 * OSS 临时凭证
 */
@JsonClass(generateAdapter = true)
data class StsResponse(val bucketName: String)
