// Stand-in for the maker's ARouter-style routing (its runtime finds routes only in dex files): a
// path is the <meta-data android:name="route"> of an activity that the manifest declares.
package com.venus.library.baselibrary.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.log.LogUtil

class Postcard(val path: String, private val destination: Class<*>?) {
    val extras = Bundle()

    fun getDestination(): Class<*> = destination ?: throw IllegalStateException("no screen for $path")

    fun navigation(context: Context) {
        RouterUtil.lastPostcard = this
        if (destination == null) {
            LogUtil.e("Router", "no screen for", path, extras)
            return
        }
        context.startActivity(Intent(context, destination).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

object RouterUtil {
    /** The last request, kept readable also when no screen takes it. */
    var lastPostcard: Postcard? = null

    fun getPostcard(path: String): Postcard {
        val context = BaseApplication.appContext
        val info = context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA
        )
        val activity = info.activities?.firstOrNull { it.metaData?.getString("route") == path }
        return Postcard(path, activity?.let { Class.forName(it.name) })
    }
}
