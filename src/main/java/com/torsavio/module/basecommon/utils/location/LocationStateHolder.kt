/*
 * A single shared holder, reachable only through state because the constructor is private, with a
 * Boolean trigger and the last saved location.
 */
package com.torsavio.module.basecommon.utils.location

import androidx.lifecycle.MutableLiveData
import com.venus.library.location.common.entity.VenusLocation

/**
 * 定位状态：locationLiveData 为 true 时强制重新定位，location 为每次保存的定位
 */
class LocationStateHolder private constructor() {

    val locationLiveData = MutableLiveData<Boolean>()

    val location = MutableLiveData<VenusLocation>()

    companion object {
        val state = LocationStateHolder()
    }
}
