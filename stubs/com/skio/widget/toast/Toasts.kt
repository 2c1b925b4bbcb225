// Stand-in for the maker's widget library: toasts.
package com.skio.widget.toast

import android.content.Context
import android.widget.Toast
import com.venus.library.baselibrary.base.BaseApplication

fun Context.showToast(msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun showToast(msg: String?) = BaseApplication.appContext.showToast(msg)

fun showErrorToast(msg: String?) {
    if (!msg.isNullOrEmpty()) Toast.makeText(BaseApplication.appContext, msg, Toast.LENGTH_LONG).show()
}
