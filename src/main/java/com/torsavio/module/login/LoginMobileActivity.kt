/*
 * Checks the mobile number, requests a login code, and passes the number to /login/code when the
 * response is true or to /login/register when it is false or null.
 */
package com.torsavio.module.login

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.LoginRequest

/**
 * 手机号登录：请求验证码，已注册的号码输入验证码登录，未注册的去注册
 */
class LoginMobileActivity : LoginFormActivity() {
    override val titleRes = R.string.login_title_mobile

    override fun submit() {
        val mobile = input
        if (!MOBILE.matches(mobile)) return showError(getString(R.string.login_mobile_invalid))
        request(LxApi.instance.sendLoginCode(LoginRequest(mobile))) { registered ->
            goWithMobile(if (registered == true) "/login/code" else "/login/register", mobile)
        }
    }
}
