/*
 * Lifecycle observer with an extra onRefresh, so its owner can ask it to reload outside lifecycle
 * events.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * 生命周期组件：除生命周期回调外还可被刷新
 */
interface LifeCycleComponent : DefaultLifecycleObserver {
    fun onRefresh()
}
