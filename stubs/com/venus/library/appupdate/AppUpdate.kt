// Stand-in for the maker's update library: asks the server (GET app/version on EnvConfigManager's
// base URL) for the newest version, keeps the answer, and shows it when it is newer than this build; a forced one
// cannot be dismissed.
package com.venus.library.appupdate

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.http.HttpResult
import com.venus.library.log.LogUtil
import com.venus.library.util.storage.SPUtil
import okhttp3.OkHttpClient
import okhttp3.Request

class AppUpdate private constructor() {

    @JsonClass(generateAdapter = true)
    data class AppUpdateInfo(val versionCode: Int, val versionName: String?, val url: String?, val force: Boolean)

    /** the last answer, kept in SPUtil */
    fun getAppUpdateInfo() = SPUtil.getObject(KEY, AppUpdateInfo::class.java)

    fun checkUpdate(activity: Activity, showLatestTip: Boolean) {
        Thread {
            try {
                val request = Request.Builder().url(EnvConfigManager.getBaseUrl() + "app/version").build()
                val body = OkHttpClient().newCall(request).execute().use { it.body?.string() } ?: return@Thread
                val type = Types.newParameterizedType(HttpResult::class.java, AppUpdateInfo::class.java)
                val info = Moshi.Builder().build().adapter<HttpResult<AppUpdateInfo>>(type).fromJson(body)?.data
                Handler(Looper.getMainLooper()).post {
                    info?.let { SPUtil.saveObject(KEY, it) }
                    show(activity, info, showLatestTip)
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }.start()
    }

    fun checkForceUpdate(activity: Activity, showLatestTip: Boolean) {
        val info = getAppUpdateInfo() ?: return checkUpdate(activity, showLatestTip)
        if (info.force) show(activity, info, showLatestTip)
    }

    private fun show(activity: Activity, info: AppUpdateInfo?, showLatestTip: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        @Suppress("DEPRECATION")
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        if (info == null || info.versionCode <= current) {
            if (showLatestTip) AlertDialog.Builder(activity).setMessage("v$current").show()
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(info.versionName)
            .setMessage(info.url)
            .setCancelable(!info.force)
            .setPositiveButton(android.R.string.ok, null)
        if (!info.force) builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    companion object {
        private const val KEY = "app_update_info"
        private val instance = AppUpdate()

        fun instance() = instance
    }
}
