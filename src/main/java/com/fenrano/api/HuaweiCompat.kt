/*
 * Starts the foreground service once per process; every later prepare call does nothing.
 */
package com.fenrano.api

import android.content.Context
import com.torsavio.module.business.service.ForegroundService

/**
 * 华为机型后台定位会被停止，定位开始后确保前台服务在运行
 */
object HuaweiCompat {
    /**
     * Set before the service starts, so a second call skips the start.
     */
    private var prepared = false

    fun prepare(context: Context) {
        if (!prepared) {
            prepared = true
            ForegroundService.start(context)
        }
    }
}
