/*
 * Shows the floating window through SuspendWindowManager on each start, passing LxApi and a
 * permission callback. When permission is denied, it opens this package's overlay-permission
 * settings and stops itself. onDestroy removes the window.
 */
package com.torsavio.module.business.ui.window

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.LifecycleService
import com.torsavio.module.basecommon.LxApi

/**
 * 悬浮窗服务：有悬浮窗权限时显示窗口；没有时打开授权设置并结束
 */
class WindowSuspendService : LifecycleService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // LifecycleService needs the super call so its lifecycle receives the start event.
        super.onStartCommand(intent, flags, startId)
        SuspendWindowManager.requestShow(this, LxApi.instance, object : SuspendWindowManager.PermissionCallback {
            override fun onPermissionDenied() {
                // NEW_TASK is required when an activity is started from a service context.
                startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                stopSelf()
            }
        })
        // The system does not restart the service after killing it, so the window returns only
        // with a new start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        SuspendWindowManager.removeWindow()
        super.onDestroy()
    }
}
