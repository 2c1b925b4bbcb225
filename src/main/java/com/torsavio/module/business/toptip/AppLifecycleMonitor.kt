/*
 * Counts started activities to tell when the app as a whole leaves or returns to the screen. It
 * posts FrontBackstageEvent on EventBus only at those edges; the other lifecycle callbacks are
 * left empty.
 */
package com.torsavio.module.business.toptip

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.greenrobot.eventbus.EventBus

/**
 * 前后台切换：最后一个页面不可见时发出后台事件，回到可见时发出前台事件
 */
class AppLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    class FrontBackstageEvent(private val front: Boolean) {
        fun isFront() = front
    }

    /**
     * Activities between onStart and onStop; 0 means none is visible.
     */
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // Post-increment, so only the 0→1 step posts the front event. Starting a second activity
        // (1→2) stays silent, and so does an activity that is changing configuration.
        if (started++ == 0 && !activity.isChangingConfigurations) {
            EventBus.getDefault().post(FrontBackstageEvent(true))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement, so the back event fires when the last started activity stops (1→0).
        if (--started == 0 && !activity.isChangingConfigurations) {
            EventBus.getDefault().post(FrontBackstageEvent(false))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
