/*
 * Shows a GrantPermissionDialog, either with confirm and cancel buttons or with a confirm button
 * only.
 */
package com.fenrano.api

import android.app.Activity
import com.torsavio.module.business.ui.dialog.GrantPermissionDialog

/**
 * 权限提示弹窗
 */
object PermissionDialogs {

    fun showConfirmDialog(
        activity: Activity,
        message: String,
        confirm: String,
        cancel: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        GrantPermissionDialog(activity, message, confirm, cancel, onConfirm, onCancel).show()
    }

    /** 只有确认按钮 */
    fun showPermissionDialog(activity: Activity, message: String, confirm: String, onConfirm: () -> Unit) {
        // Passes null as the cancel text and a no-op cancel callback.
        GrantPermissionDialog(activity, message, confirm, null, onConfirm, {}).show()
    }
}
