/*
 * Records phone-call state changes and the app exit as events in the log service. start stores the
 * API and registers a call-state listener. stop records the exit, unregisters, and clears both, so
 * events between stop and the next start are dropped. Each record builds an AppEventRequest with
 * the current order number and server time, fills an AppEventLog with the foreground page, and
 * uploads its contents asynchronously.
 */
package com.torsavio.module.basecommon.tasks

import android.app.Activity
import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.aliyun.sls.android.producer.Log
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.log.AppEventLog
import com.torsavio.module.basecommon.log.AppEventType
import com.torsavio.module.basecommon.log.LogMessages
import com.torsavio.module.basecommon.log.PhoneCallEvent
import com.torsavio.module.basecommon.request.AppEventRequest
import com.venus.library.http.extens.async
import com.venus.library.http.util.VenusTimeManager
import com.venus.library.log.LogUtil
import com.venus.library.util.app.ActivityLifecycleManager

/**
 * 录音相关事件（通话状态、退出 APP）写入日志服务
 */
@Suppress("DEPRECATION")
object AudioRecorderMonitor {
    /**
     * Null before start and after stop; record does nothing while it is null.
     */
    private var api: LxApi? = null
    private var telephony: TelephonyManager? = null

    /**
     * Created once, lazily, and reused, so listen and unlisten act on the same listener object.
     */
    private val phoneListener by lazy {
        object : PhoneStateListener() {
            @Deprecated("PhoneStateListener")
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                // Ringing and off-hook map directly; every other state is recorded as idle.
                val event = when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> PhoneCallEvent.RINGING
                    TelephonyManager.CALL_STATE_OFFHOOK -> PhoneCallEvent.OFFHOOK
                    else -> PhoneCallEvent.IDLE
                }
                record(AppEventType.PHONE_CALL, event.desc)
            }
        }
    }

    fun start(api: LxApi, activity: Activity) {
        this.api = api
        telephony = (activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).also {
            it.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    fun stop() {
        // Runs before api is cleared; otherwise record would find no api and the exit event would
        // be dropped.
        record(AppEventType.EXIT_APP, LogMessages.EXIT_APP)
        telephony?.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        telephony = null
        api = null
    }

    private fun record(type: AppEventType, desc: String) {
        val api = api ?: return
        val request = AppEventRequest(type.type, UserManager.instance.getCurrentOrder()?.orderNo,
            VenusTimeManager.INSTANCE.serverTime, desc)
        val content = AppEventLog(request)
        // The server time is also kept as text on the log content.
        content.serverTime = request.eventTime.toString()
        content.page = ActivityLifecycleManager.getForegroundActivity()?.javaClass?.simpleName
        // No foreground activity is taken to mean the app is in the background.
        content.background = content.page == null
        val log = Log()
        // Level and type are written before the content adds its own fields.
        log.putContent("level", content.logLevel().name)
        log.putContent("type", content.logType().name)
        content.writeTo(log)
        // Upload errors are only logged; nothing retries them.
        api.uploadLog(log.contents).async().subscribe({}, { LogUtil.e(it) })
    }
}
