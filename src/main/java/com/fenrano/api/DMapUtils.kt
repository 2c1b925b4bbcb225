/*
 * Formats a location as a "longitude,latitude" string with six decimal places, using the US locale
 * so the decimal separator is a dot.
 */
package com.fenrano.api

import com.venus.library.location.common.entity.VenusLocation
import java.util.Locale

object DMapUtils {
    /** 定位转坐标串 “经度,纬度” */
    fun d2c(location: VenusLocation): String =
        String.format(Locale.US, "%.6f,%.6f", location.longitude, location.latitude)
}
