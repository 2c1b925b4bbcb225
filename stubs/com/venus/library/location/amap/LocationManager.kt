// Stand-in for the maker's map-vendor location client, handing on to android.location's GPS provider.
// Codes: 0 a fix; -1 GPS is off; -2 location is not permitted; -3 the request was refused by the
// system; 1 a fix from a mock provider while mocks are not allowed.
package com.venus.library.location.amap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import com.venus.library.location.common.entity.VenusLocation
import android.location.LocationManager as SystemLocationManager

class LocationManager private constructor() {

    class Receiver {
        internal var callback: ((Int, VenusLocation?) -> Unit)? = null

        fun onLocationChanged(callback: (Int, VenusLocation?) -> Unit) {
            this.callback = callback
        }
    }

    private var mockEnabled = false
    private var system: SystemLocationManager? = null
    private var listener: LocationListener? = null

    fun mockEnable(enable: Boolean): LocationManager {
        mockEnabled = enable
        return this
    }

    fun requestLocationInterval(context: Context, intervalMs: Long, block: Receiver.() -> Unit) {
        stopLocation()
        val callback = Receiver().apply(block).callback ?: return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as SystemLocationManager
        if (!manager.isProviderEnabled(SystemLocationManager.GPS_PROVIDER)) {
            callback(-1, null)
            return
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback(-2, null)
            return
        }
        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (location.isMock && !mockEnabled) callback(1, null)
                else callback(0, VenusLocation.from(location))
            }

            override fun onProviderDisabled(provider: String) {
                callback(-1, null)
            }
        }
        try {
            manager.requestLocationUpdates(SystemLocationManager.GPS_PROVIDER, intervalMs, 0f, locationListener, Looper.getMainLooper())
            system = manager
            listener = locationListener
        } catch (e: SecurityException) {
            callback(-3, null)
        }
    }

    fun stopLocation() {
        listener?.let { system?.removeUpdates(it) }
        listener = null
    }

    companion object {
        private val instance = LocationManager()

        fun getInstance() = instance
    }
}
