/*
 * Click listener for the dialog's close icon. onClick runs GrantPermissionDialogCloseInvoker with
 * itself, the view and a null join point. The static onClick only dismisses and calls neither
 * callback.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 关闭：只关闭弹窗
 */
public class PermissionCloseClickListener implements View.OnClickListener {
    final GrantPermissionDialog dialog;

    PermissionCloseClickListener(GrantPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogCloseInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(PermissionCloseClickListener self, View v, JoinPoint joinPoint) {
        self.dialog.dismiss();
    }
}
