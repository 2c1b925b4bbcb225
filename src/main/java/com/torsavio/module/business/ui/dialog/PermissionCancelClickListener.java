/*
 * Click listener for the dialog's cancel button. onClick runs GrantPermissionDialogCancelInvoker
 * with itself, the view and a null join point. The static onClick dismisses the dialog before it
 * calls onCancel.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 取消：关闭弹窗并执行取消操作
 */
public class PermissionCancelClickListener implements View.OnClickListener {
    final GrantPermissionDialog dialog;

    PermissionCancelClickListener(GrantPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogCancelInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(PermissionCancelClickListener self, View v, JoinPoint joinPoint) {
        self.dialog.dismiss();
        self.dialog.getOnCancel().invoke();
    }
}
