// Stand-in for the maker's device helper.
package com.venus.library.util.device

import android.os.Build

object RomUtil {
    fun isHuawei() = Build.MANUFACTURER.equals("huawei", ignoreCase = true)
}
