// Stand-in for the maker's widget library: a dialog shown while a request runs.
package com.skio.widget.dialog.loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

object LoadingDialog {
    fun create(context: Context, message: String?): Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setTitle(message)
        setCancelable(false)
    }
}
