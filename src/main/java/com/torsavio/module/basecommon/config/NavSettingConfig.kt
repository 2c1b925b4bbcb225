/*
 * Moshi-serialized navigation choice, defaulting to INSIDE.
 */
package com.torsavio.module.basecommon.config

import com.squareup.moshi.JsonClass

/**
 * 导航设置
 */
@JsonClass(generateAdapter = true)
data class NavSettingConfig(var navType: NavType = NavType.INSIDE)

enum class NavType {
    INSIDE, AUTONAVI, BAIDU
}
