package com.torsavio.module.basecommon.response.home

import com.squareup.moshi.JsonClass

/**
 * 广告（type 3 首页横幅，2 弹窗）
 */
@JsonClass(generateAdapter = true)
data class AdEntity(val title: String?, val imageUrl: String?, val linkUrl: String?)

/**
 * 首页工具
 */
@JsonClass(generateAdapter = true)
data class ToolEntity(val name: String, val url: String?)

/**
 * 今日概览
 */
@JsonClass(generateAdapter = true)
data class TodaySummaryResponse(val orderCount: Int = 0, val income: String? = null, val onlineMinutes: Int = 0)

/**
 * 健康上报规则
 */
@JsonClass(generateAdapter = true)
data class HealthReportRuleResponse(val enable: Boolean?, val rule: String?)

/**
 * 城市是否允许第三方导航
 */
@JsonClass(generateAdapter = true)
data class NavigationStateResponse(val otherNevigationSwitchEnable: Boolean?)
