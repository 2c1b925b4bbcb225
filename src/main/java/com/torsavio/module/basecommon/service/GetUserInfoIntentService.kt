/*
 * Fetches the user from the server with a blocking call on the IntentService worker thread and
 * saves it as the session user. The locally stored newMessageType is copied onto the fresh entity
 * first, so the server copy does not replace it. fetch starts the service from the application
 * context; WorkTracker calls it once a minute.
 */
package com.torsavio.module.basecommon.service

import android.app.IntentService
import android.content.Intent
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.log.LogUtil

/**
 * 向服务端获取司机会话（凭证、工作状态）并保存
 */
@Suppress("DEPRECATION")
class GetUserInfoIntentService : IntentService("GetUserInfoIntentService") {

    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        try {
            // blockingGet waits on the worker thread that IntentService runs onHandleIntent on.
            val result = LxApi.instance.getUserInfo().blockingGet()
            // A failed or empty result leaves the stored user unchanged. Exceptions are logged and
            // swallowed.
            if (result.isSuccess) {
                result.data?.let { it.newMessageType = UserManager.instance.user.newMessageType; UserManager.instance.saveUser(it) }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    companion object {
        fun fetch() {
            val context = BaseApplication.appContext
            context.startService(Intent(context, GetUserInfoIntentService::class.java))
        }
    }
}
