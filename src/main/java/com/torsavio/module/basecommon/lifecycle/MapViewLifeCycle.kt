/*
 * Ties a map view controller to an owner's lifecycle by forwarding start, resume, pause, stop and
 * destroy to it after the base class logs each one. A null controller leaves only the logging.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.torsavio.library.dmap.MapViewController

class MapViewLifeCycle(
    private val mapView: MapViewController?
) : DefaultLifeCycleComponent() {

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // On destroy the controller is released before its own onDestroy runs.
        mapView?.apply {
            release()
            onDestroy()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mapView?.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mapView?.onResume()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mapView?.onStart()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mapView?.onStop()
    }
}
