// Stand-in for the maker's activity stack, fed by the application's lifecycle callbacks.
package com.venus.library.util.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

object ActivityLifecycleManager : Application.ActivityLifecycleCallbacks {
    private val stack = Stack<Activity>()
    private var foreground: Activity? = null

    fun init(application: Application) {
        stack.clear()
        foreground = null
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getActivityStack(): Stack<Activity> = stack

    fun getForegroundActivity(): Activity? = foreground

    fun clearStackExcept(keep: List<Class<out Activity>>) {
        stack.filter { it.javaClass !in keep }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        stack.push(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        foreground = activity
        stack.remove(activity)
        stack.push(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (foreground == activity) foreground = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
