/*
 * Delegates to SuspendWindowManager: show starts its suspend service and hide stops it.
 */
package com.torsavio.module.business.ui.window

import android.content.Context

/**
 * 悬浮窗：应用切到后台时显示，回到前台时隐藏
 */
object FloatWindowManager {

    fun show(context: Context) = SuspendWindowManager.startSuspendService(context)

    fun hide(context: Context) = SuspendWindowManager.stopSuspendService(context)
}
