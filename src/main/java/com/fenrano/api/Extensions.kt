/*
 * Holds small helpers: dp-to-pixel conversion, status bar height, null-to-empty strings, and
 * spacing out a leading four-digit tail number so speech reads it digit by digit.
 */
package com.fenrano.api

import android.content.Context
import android.content.res.Resources

/** dp 转 px */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Looks up the system status_bar_height dimension. Returns 0 when the resource id is not found.
 */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun String?.nullToEmpty(): String = this ?: ""

/**
 * “尾号1234…” 中的四位数字以空格分开，播报时逐位读出
 */
fun formatTailNumber(msg: String): String =
    Regex("^尾号(\\d{4})").replace(msg) { "尾号" + it.groupValues[1].toList().joinToString(" ") }
