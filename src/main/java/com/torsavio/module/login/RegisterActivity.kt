/*
 * Registration step: accepts only a six-digit code, registers with it and the mobile from the
 * intent, and signs in the returned user.
 */
package com.torsavio.module.login

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.LoginRequest

/**
 * 注册：输入验证码注册并登录
 */
class RegisterActivity : LoginFormActivity() {
    override val titleRes = R.string.login_title_register

    override fun submit() {
        val code = input
        if (!CODE.matches(code)) return showError(getString(R.string.login_code_invalid))
        request(LxApi.instance.register(LoginRequest(mobile, code))) { signIn(it) }
    }
}
