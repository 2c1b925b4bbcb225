// Stand-in for the maker's location library: one fix.
package com.venus.library.location.common.entity

import android.location.Location
import com.squareup.moshi.JsonClass
import com.venus.library.http.util.VenusTimeManager

@JsonClass(generateAdapter = true)
data class VenusLocation(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var accuracy: Float = 0f,
    var speed: Float = 0f,
    var bearing: Float = 0f,
    var altitude: Double = 0.0,
    var provider: String? = null,
    /** when the fix was taken, by the source's clock */
    var locationTime: Long = 0,
    /** when the fix reached the device, by the device's clock corrected to the server's */
    var deviceTime: Long = 0,
    var cityCode: String? = null,
    var mark: Int = 0
) {
    val gpsAccuracyBad: Boolean get() = accuracy > BAD_ACCURACY_METERS

    companion object {
        private const val BAD_ACCURACY_METERS = 50f

        fun from(location: Location) = VenusLocation(
            location.latitude, location.longitude, location.accuracy, location.speed, location.bearing,
            location.altitude, location.provider, location.time, VenusTimeManager.INSTANCE.serverTime,
            location.extras?.getString("cityCode")
        )
    }
}
