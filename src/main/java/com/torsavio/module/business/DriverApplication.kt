/*
 * Sets up the application on start: after the base onCreate it initialises SPUtil and
 * ActivityLifecycleManager with this context. It then registers AppLifecycleMonitor, which turns
 * activity starts and stops into foreground and background events.
 */
package com.torsavio.module.business

import com.torsavio.module.business.toptip.AppLifecycleMonitor
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.util.app.ActivityLifecycleManager
import com.venus.library.util.storage.SPUtil

/**
 * 司机端应用
 */
class DriverApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        SPUtil.init(this)
        ActivityLifecycleManager.init(this)
        registerActivityLifecycleCallbacks(AppLifecycleMonitor())
    }
}
