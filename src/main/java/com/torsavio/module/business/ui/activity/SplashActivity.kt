/*
 * Routes once at launch by UserManager.instance.isLogin, to MainActivity or the /login/mobile
 * path. It then finishes in both cases, so pressing back from the next screen does not return
 * here.
 */
package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenrano.api.UserManager
import com.venus.library.baselibrary.utils.JumpUtil

/**
 * 启动页：已登录进入首页，否则进入手机号登录
 */
class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserManager.instance.isLogin) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            JumpUtil.gotoPath("/login/mobile")
        }
        finish()
    }
}
