/*
 * Runs when the app returns to the foreground. It asks for a new location fix if the last one is
 * older than 30 seconds, and rebinds TCP only if it is disconnected.
 */
package com.fenrano.api

import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.utils.location.LocationHelper
import com.venus.library.baselibrary.base.BaseApplication

/**
 * 回到前台：定位过旧时重新定位，TCP 断开时重新连接
 */
object ForegroundHandler {
    /**
     * 30 × 1000 = 30,000 ms.
     */
    private const val MAX_LOCATION_AGE_MS = 30 * 1000L

    fun onAppForeground() {
        LocationHelper.instance.checkLocationAge(MAX_LOCATION_AGE_MS)
        // A live connection is left untouched; only a disconnected one is unbound and bound again.
        if (!TcpUtil.instance.isConnected()) {
            TcpUtil.instance.unbind(BaseApplication.appContext)
            TcpUtil.instance.bind(BaseApplication.appContext)
        }
    }
}
