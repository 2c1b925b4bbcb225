package com.torsavio.module.basecommon.request

import com.squareup.moshi.JsonClass

/**
 * 手机号登录、注册：验证码为空时只请求验证码；换绑不带验证码，直接保存新号码
 */
@JsonClass(generateAdapter = true)
data class LoginRequest(val mobile: String, val code: String? = null)
