package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 确认：关闭弹窗并执行确认操作
 */
public class GrantPermissionDialog$1 implements View.OnClickListener {
    final GrantPermissionDialog this$0;

    GrantPermissionDialog$1(GrantPermissionDialog dialog) {
        this$0 = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogFirstInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(GrantPermissionDialog$1 self, View v, JoinPoint joinPoint) {
        self.this$0.dismiss();
        self.this$0.getOnConfirm().invoke();
    }
}
