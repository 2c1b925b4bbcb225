/*
 * Refreshes driver info once a minute on the main looper while started, skipping the fetch
 * whenever UserManager has it disabled. The task reschedules itself, so it keeps running until
 * stop removes it.
 */
package com.fenrano.api

import android.os.Handler
import android.os.Looper
import com.torsavio.module.basecommon.service.GetUserInfoIntentService

/**
 * 定时刷新司机信息（允许时）
 */
object WorkTracker {
    private const val INTERVAL_MS = 60 * 1000L
    private val handler = Handler(Looper.getMainLooper())

    private val fetch = object : Runnable {
        override fun run() {
            if (UserManager.instance.isFetchDriverInfoEnabled()) {
                GetUserInfoIntentService.fetch()
            }
            // Reschedules even when the fetch was skipped, so re-enabling the flag takes effect at
            // the next tick.
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    fun start() {
        // Removing first keeps repeated start calls from stacking a second loop. The first run
        // comes after a full minute.
        handler.removeCallbacks(fetch)
        handler.postDelayed(fetch, INTERVAL_MS)
    }

    fun stop() {
        handler.removeCallbacks(fetch)
    }
}
