/*
 * Inflates window_suspend into itself and keeps its status label. setStatus maps a raw work-status
 * code to a text and a background.
 */
package com.torsavio.module.business.ui.window

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.venus.library.baselibrary.entity.UserEntity.WorkStatus

/**
 * 悬浮窗视图：顶部标题条（点击回到应用），下方为工作状态（点击按状态处理）
 */
class SuspendWindowLayout(context: Context) : FrameLayout(context) {

    private val statusView: TextView

    init {
        // attachToRoot true puts the layout's views directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.window_suspend, this, true)
        statusView = findViewById(R.id.tv_status)
    }

    fun setStatus(state: Int) {
        // Matched against each WorkStatus's state. OFFLINE shows str_window_start instead of a
        // status name. Any unknown code shows the unknown text on the offline background.
        val (text, background) = when (state) {
            WorkStatus.OFFLINE.state -> R.string.str_window_start to R.drawable.bg_status_offline
            WorkStatus.ONLINE.state -> R.string.str_status_online to R.drawable.bg_status_online
            WorkStatus.ON_SERVICE.state -> R.string.str_status_on_service to R.drawable.bg_status_on_service
            else -> R.string.str_status_unknown to R.drawable.bg_status_offline
        }
        statusView.setText(text)
        statusView.setBackgroundResource(background)
    }
}
