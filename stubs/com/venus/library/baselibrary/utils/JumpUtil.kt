// Stand-in for the maker's navigation helper over RouterUtil.
package com.venus.library.baselibrary.utils

import android.os.Bundle
import android.os.Parcelable
import com.venus.library.baselibrary.base.BaseApplication
import java.io.Serializable

object JumpUtil {
    fun gotoPath(path: String, bundle: Bundle? = null, extras: Map<String, Any?>? = null) {
        val postcard = RouterUtil.getPostcard(path)
        bundle?.let { postcard.extras.putAll(it) }
        extras?.forEach { (key, value) ->
            when (value) {
                is String -> postcard.extras.putString(key, value)
                is Int -> postcard.extras.putInt(key, value)
                is Boolean -> postcard.extras.putBoolean(key, value)
                is Parcelable -> postcard.extras.putParcelable(key, value)
                is Serializable -> postcard.extras.putSerializable(key, value)
            }
        }
        postcard.navigation(BaseApplication.appContext)
    }
}
