/*
 * Defines a log entry for the log service: its level, its type, and how it writes its own fields
 * into a producer Log.
 */
package com.fenrano.api

import com.aliyun.sls.android.producer.Log
import com.venus.venus.logserver.constant.LogLevel
import com.venus.venus.logserver.constant.LogType

/**
 * 写入日志服务的一条日志
 */
interface LogContent {
    fun logLevel(): LogLevel

    fun logType(): LogType

    fun writeTo(log: Log)
}
