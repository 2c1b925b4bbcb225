/*
 * Holds named lifecycle components and acts as one observer on an owner, passing its create,
 * start, stop and destroy callbacks on to each component in turn. Components are registered by tag
 * through addComponent or addComponents, and a single component is reached by tag through
 * refreshComponent.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.venus.library.log.LogUtil

class LifeCycleComponentContainer<T : LifeCycleComponent> : DefaultLifecycleObserver {
    /**
     * LinkedHashMap keeps insertion order, so callbacks reach components in the order they were
     * added. Putting an existing tag replaces the component but keeps its original slot.
     */
    private val components: MutableMap<String, LifeCycleComponent> = LinkedHashMap()
    private var TAG= "OrderFlowSyncOperator"

    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onCreate")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onCreate(owner)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onDestroy")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onDestroy(owner)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStart")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStart(owner)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStop")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStop(owner)
            }
        }
    }

    fun addComponents(map: MutableMap<String, T>) {
        components.putAll(map)
    }

    fun addComponent(tag: String, item: T) {
        components[tag] = item
    }

    /**
     * An unknown tag yields null, so nothing is refreshed and no error is raised.
     */
    fun refreshComponent(tag: String) {
        val item = components[tag]
        item?.onRefresh()
    }

}
