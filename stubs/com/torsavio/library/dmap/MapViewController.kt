// Stand-in for the map renderer (not rebuilt): it only keeps the lifecycle calls it was driven by.
package com.torsavio.library.dmap

class MapViewController {
    val calls = ArrayList<String>()

    fun onStart() { calls += "start" }

    fun onResume() { calls += "resume" }

    fun onPause() { calls += "pause" }

    fun onStop() { calls += "stop" }

    fun release() { calls += "release" }

    fun onDestroy() { calls += "destroy" }
}
