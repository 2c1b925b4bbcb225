package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 权限弹窗按钮 取消：关闭弹窗并执行取消操作
 */
public class GrantPermissionDialog$2 implements View.OnClickListener {
    final GrantPermissionDialog this$0;

    GrantPermissionDialog$2(GrantPermissionDialog dialog) {
        this$0 = dialog;
    }

    @Override
    public void onClick(View v) {
        new GrantPermissionDialogSecondInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(GrantPermissionDialog$2 self, View v, JoinPoint joinPoint) {
        self.this$0.dismiss();
        self.this$0.getOnCancel().invoke();
    }
}
