package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 关闭：只关闭弹窗
 */
public class GrantPermissionDialog$3 implements View.OnClickListener {
    final GrantPermissionDialog this$0;

    GrantPermissionDialog$3(GrantPermissionDialog dialog) {
        this$0 = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogThirdInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(GrantPermissionDialog$3 self, View v, JoinPoint joinPoint) {
        self.this$0.dismiss();
    }
}
