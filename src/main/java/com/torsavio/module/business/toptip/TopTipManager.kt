/*
 * Keeps at most one tip dialog through the shared instance: show dismisses and forgets the
 * previous one before showing the new tip.
 */
package com.torsavio.module.business.toptip

import android.app.Dialog

/**
 * 顶部提示：同时只显示一条，clear 时关闭
 */
class TopTipManager private constructor() {
    private var tip: Dialog? = null

    fun show(tip: Dialog) {
        clear()
        this.tip = tip
        tip.show()
    }

    fun clear() {
        tip?.dismiss()
        tip = null
    }

    companion object {
        private val instance = TopTipManager()

        fun getInstance() = instance
    }
}
