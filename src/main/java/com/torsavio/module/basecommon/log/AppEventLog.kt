/*
 * Turns an app event request into log content. toString builds a JSON object from the request's
 * order number, event time and description, the current user's uid, and the page and background
 * fields. writeTo stores that JSON and the server time in a producer Log.
 */
package com.torsavio.module.basecommon.log

import com.aliyun.sls.android.producer.Log
import com.fenrano.api.LogContent
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.request.AppEventRequest
import com.venus.venus.logserver.constant.LogLevel
import com.venus.venus.logserver.constant.LogType
import org.json.JSONObject

class AppEventLog(val request: AppEventRequest) : LogContent {

    var serverTime: String? = null
    var page: String? = null
    /**
     * Written as true unless a caller sets it otherwise before the log is written.
     */
    var background: Boolean = true

    override fun logLevel(): LogLevel {
        return LogLevel.NORMAL
    }

    override fun logType(): LogType {
        return LogType.AUDIO_RECORD
    }

    override fun toString(): String {
        val contentObj = JSONObject()
        contentObj.put("background", background)
        contentObj.put("uid", UserManager.instance.user.uid)
        contentObj.put("page", page) //页面
        contentObj.put("orderNo", request.orderNo)// 订单编号

        contentObj.put("eventTime", request.eventTime) // 事件发生时间
        contentObj.put("eventDesc", request.eventDesc) // 事件备注
        return contentObj.toString()
    }

    override fun writeTo(log: Log) {
        // Because toString is called here, the JSON is rebuilt on each write and reads the user's
        // uid at that moment.
        log.putContent("content", toString())
        log.putContent("serverTime", serverTime)
    }
}
