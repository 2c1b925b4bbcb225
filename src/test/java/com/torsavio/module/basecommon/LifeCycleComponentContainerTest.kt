/*
 * Attaches LifeCycleComponentContainer and MapViewLifeCycle to a bare LifecycleRegistry owner and
 * drives it up to resumed and down to destroyed. Recording components log into one shared calls
 * list, so a single assertion checks both which callbacks arrive and their order across
 * components.
 */
package com.torsavio.module.basecommon

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.torsavio.library.dmap.MapViewController
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.torsavio.module.basecommon.lifecycle.LifeCycleComponentContainer
import com.torsavio.module.basecommon.lifecycle.MapViewLifeCycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifeCycleComponentContainerTest {

    private val calls = ArrayList<String>()

    private inner class Recording(val name: String) : DefaultLifeCycleComponent() {
        override fun onCreate(owner: LifecycleOwner) { calls += "$name.create" }
        override fun onStart(owner: LifecycleOwner) { calls += "$name.start" }
        override fun onResume(owner: LifecycleOwner) { calls += "$name.resume" }
        override fun onStop(owner: LifecycleOwner) { calls += "$name.stop" }
        override fun onDestroy(owner: LifecycleOwner) { calls += "$name.destroy" }
        override fun onRefresh() { calls += "$name.refresh" }
    }

    /**
     * From INITIALIZED, ON_RESUME makes the registry dispatch create, start and resume, and
     * ON_DESTROY then dispatches pause, stop and destroy.
     */
    private fun drive(observer: androidx.lifecycle.LifecycleObserver) {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.addObserver(observer)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    @Test
    fun componentsFollowTheOwnerInInsertionOrderAndRefreshByTag() {
        val container = LifeCycleComponentContainer<DefaultLifeCycleComponent>()
        // b is added before a, and the expected order follows that, not the tags.
        container.addComponent("b", Recording("b"))
        container.addComponents(linkedMapOf("a" to Recording("a")))

        drive(container)
        container.refreshComponent("a")
        // An unknown tag is expected to do nothing and not throw.
        container.refreshComponent("missing")

        // Recording logs resume, yet the expected list has none, so the container is held to not
        // passing resume on.
        assertEquals(
            listOf("b.create", "a.create", "b.start", "a.start", "b.stop", "a.stop", "b.destroy", "a.destroy", "a.refresh"),
            calls
        )
    }

    @Test
    fun mapViewLifeCycleDrivesItsController() {
        val controller = MapViewController()
        drive(MapViewLifeCycle(controller))
        assertEquals(listOf("start", "resume", "pause", "stop", "release", "destroy"), controller.calls)
    }
}
