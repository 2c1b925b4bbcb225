package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 提交：保存新手机号
 */
public class InputNewMobileActivity$2 implements View.OnClickListener {
    final InputNewMobileActivity this$0;

    InputNewMobileActivity$2(InputNewMobileActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        new InputNewMobileActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClickBody(InputNewMobileActivity$2 self, View v, JoinPoint joinPoint) {
        self.this$0.submit();
    }
}
