/*
 * General prompt whose text and actions come from the caller. Each control gets a listener that
 * holds this dialog. Those listeners dismiss it, then read onConfirm or onCancel back through the
 * getters.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torsavio.module.business.R

/**
 * 权限提示弹窗：确认、取消（无取消文字时隐藏）、关闭
 */
class GrantPermissionDialog(
    context: Context,
    private val message: String,
    private val confirm: String,
    private val cancel: String?,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_grant_permission)
        // Back presses and outside touches do not dismiss it, so it closes only through the three
        // controls.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_message).text = message
        findViewById<TextView>(R.id.btn_confirm).apply {
            text = confirm
            setOnClickListener(PermissionConfirmClickListener(this@GrantPermissionDialog))
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancel
            // With a null cancel text the button is GONE, so onCancel is never called from this
            // dialog; close only dismisses.
            visibility = if (cancel == null) View.GONE else View.VISIBLE
            setOnClickListener(PermissionCancelClickListener(this@GrantPermissionDialog))
        }
        findViewById<View>(R.id.iv_close).setOnClickListener(PermissionCloseClickListener(this@GrantPermissionDialog))
    }
}
