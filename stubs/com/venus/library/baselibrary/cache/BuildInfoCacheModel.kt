// Stand-in for the maker's build info cache: values given as <meta-data> of the application.
package com.venus.library.baselibrary.cache

import android.content.pm.PackageManager
import com.venus.library.baselibrary.base.BaseApplication

class BuildInfoCacheModel private constructor() {

    fun getBuildInfo(key: String): String? {
        val context = BaseApplication.appContext
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString()
    }

    companion object {
        private val instance = BuildInfoCacheModel()

        fun getInstance() = instance
    }
}
