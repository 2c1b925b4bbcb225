// Stand-in for the maker's permission library: the screen that asks Android for the permissions
// and hands the answer to the waiting request.
package com.venus.library.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle

class PermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = PermissionManager.getInstance().pending
        PermissionManager.getInstance().pending = null
        finish()
        request ?: return
        val denied = permissions.indices.filter { grantResults[it] != PackageManager.PERMISSION_GRANTED }
            .map { permissions[it] to shouldShowRequestPermissionRationale(permissions[it]) }
        if (denied.size < permissions.size) request.granted()
        if (denied.isNotEmpty()) request.denied(denied)
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 1
    }
}
