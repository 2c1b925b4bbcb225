/*
 * Checks through Settings.canDrawOverlays whether the app may draw overlay windows.
 */
package com.fenrano.api

import android.content.Context
import android.provider.Settings

object OverlayPermissionUtils {
    /** 是否允许显示悬浮窗 */
    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)
}
