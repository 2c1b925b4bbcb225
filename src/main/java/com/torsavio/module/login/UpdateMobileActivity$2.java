package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 下一步：输入新手机号
 */
public class UpdateMobileActivity$2 implements View.OnClickListener {
    final UpdateMobileActivity this$0;

    UpdateMobileActivity$2(UpdateMobileActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        new UpdateMobileActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClickBody(UpdateMobileActivity$2 self, View v, JoinPoint joinPoint) {
        self.this$0.submit();
    }
}
