/*
 * Takes a new mobile number, checks it against MOBILE, sends it with updateMobile, and in the
 * success callback writes it into the cached user and closes the page.
 */
package com.torsavio.module.login

import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.LoginRequest

/**
 * 输入新手机号：保存到服务端和会话
 */
class InputNewMobileActivity : LoginFormActivity() {
    override val titleRes = R.string.login_title_new_mobile

    /**
     * Clicks go through NewMobileSubmitClickListener instead of the base listener.
     */
    override fun submitListener() = NewMobileSubmitClickListener(this)

    override fun submit() {
        val mobile = input
        if (!MOBILE.matches(mobile)) return showError(getString(R.string.login_mobile_invalid))
        request(LxApi.instance.updateMobile(LoginRequest(mobile))) {
            UserManager.instance.saveUser(UserManager.instance.user.also { it.mobile = mobile })
            finish()
        }
    }
}
