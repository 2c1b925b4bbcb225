// Stand-in for the maker's permission library, over Android's runtime permissions: what is not held
// yet is asked for by PermissionActivity; onGranted gets called when some were granted, onDenied with
// (permission, may ask again) for each one refused.
package com.venus.library.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

class PermissionManager private constructor() {

    class Request(val permissions: Array<String>) {
        internal var granted: () -> Unit = {}
        internal var denied: (List<Pair<String, Boolean>>) -> Unit = {}

        fun onGranted(f: () -> Unit) { granted = f }

        fun onDenied(f: (List<Pair<String, Boolean>>) -> Unit) { denied = f }
    }

    internal var pending: Request? = null

    fun requestPermission(activity: Activity, permission: String, block: Request.() -> Unit) =
        requestPermission(activity, arrayOf(permission), block)

    fun requestPermission(activity: Activity, permissions: Array<String>, block: Request.() -> Unit) {
        val request = Request(permissions).apply(block)
        if (permissions.all { activity.checkCallingOrSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            request.granted()
            return
        }
        pending = request
        activity.startActivity(Intent(activity, PermissionActivity::class.java)
            .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions))
    }

    companion object {
        private val instance = PermissionManager()

        fun getInstance() = instance
    }
}
