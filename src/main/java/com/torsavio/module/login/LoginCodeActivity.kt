/*
 * Second login step: accepts only a six-digit code, logs in with it and the mobile from the
 * intent, and passes the returned user to signIn.
 */
package com.torsavio.module.login

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.LoginRequest

/**
 * 验证码登录
 */
class LoginCodeActivity : LoginFormActivity() {
    override val titleRes = R.string.login_title_code

    override fun submit() {
        val code = input
        if (!CODE.matches(code)) return showError(getString(R.string.login_code_invalid))
        request(LxApi.instance.login(LoginRequest(mobile, code))) { signIn(it) }
    }
}
