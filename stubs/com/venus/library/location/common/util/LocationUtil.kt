// Stand-in for the maker's location helpers, over android.location.
package com.venus.library.location.common.util

import android.Manifest
import android.content.Context
import android.location.LocationManager

object LocationUtil {
    fun gpsIsOpen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun setupPermissions(background: Boolean): Array<String> {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return if (background) permissions + Manifest.permission.ACCESS_BACKGROUND_LOCATION else permissions
    }
}
