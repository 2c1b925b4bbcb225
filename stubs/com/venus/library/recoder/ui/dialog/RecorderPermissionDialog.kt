// Stand-in for the maker's recorder library: the dialog that explains the recorder permission.
package com.venus.library.recoder.ui.dialog

import android.app.Activity
import android.app.AlertDialog

class RecorderPermissionDialog private constructor(private val dialog: AlertDialog) {

    class Builder(private val activity: Activity) {
        private var cancelable = false
        private var listener: () -> Unit = {}

        fun setCanCancel(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setListener(listener: () -> Unit) = apply { this.listener = listener }

        fun build() = RecorderPermissionDialog(
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(android.R.string.dialog_alert_title))
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok) { _, _ -> listener() }
                .create()
        )
    }

    fun show() = dialog.show()
}
