/*
 * Gives lifecycle components a base that logs every AndroidX lifecycle callback and the onRefresh
 * hook, tagging each line with the runtime subclass's simple name. Subclasses override only the
 * callbacks they need and call super to keep the log line.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.venus.library.log.LogUtil

open class DefaultLifeCycleComponent : LifeCycleComponent, DefaultLifecycleObserver{
    companion object{
        private var TAG = "LifeCycleComponent"
    }
    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onCreate - ${javaClass.simpleName}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onDestroy - ${javaClass.simpleName}")
    }


    override  fun onPause(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onPause - ${javaClass.simpleName}")
    }

    /**
     * onRefresh comes from LifeCycleComponent, not from the AndroidX observer, so it runs only
     * when called directly, as refreshComponent in the container does.
     */
    override fun onRefresh() {
        LogUtil.d(TAG, "onRefresh - ${javaClass.simpleName}")
    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onResume - ${javaClass.simpleName}")
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStart - ${javaClass.simpleName}")
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStop - ${javaClass.simpleName}")
    }


}
