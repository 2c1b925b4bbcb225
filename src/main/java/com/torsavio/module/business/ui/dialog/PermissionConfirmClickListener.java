/*
 * Click listener for the dialog's confirm button. onClick runs GrantPermissionDialogConfirmInvoker
 * with itself, the view and a null join point. The static onClick dismisses the dialog before it
 * calls onConfirm.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 确认：关闭弹窗并执行确认操作
 */
public class PermissionConfirmClickListener implements View.OnClickListener {
    final GrantPermissionDialog dialog;

    PermissionConfirmClickListener(GrantPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogConfirmInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(PermissionConfirmClickListener self, View v, JoinPoint joinPoint) {
        self.dialog.dismiss();
        self.dialog.getOnConfirm().invoke();
    }
}
