// Stand-in for the maker's log library: writes to android.util.Log.
package com.venus.library.log

import android.util.Log

object LogUtil {
    private const val TAG = "LogUtil"

    fun d(tag: String, vararg msg: Any?) {
        Log.d(tag, msg.joinToString(" "))
    }

    fun i(tag: String, vararg msg: Any?) {
        Log.i(tag, msg.joinToString(" "))
    }

    fun e(tag: String, vararg msg: Any?) {
        Log.e(tag, msg.joinToString(" "))
    }

    fun e(msg: Any?) {
        if (msg is Throwable) Log.e(TAG, msg.message, msg) else Log.e(TAG, msg.toString())
    }
}
