/*
 * Submit listener for InputNewMobileActivity: onClick hands itself and the view, with a null third
 * slot, to InputNewMobileActivityInvoker and runs it, and the static onClickBody calls the
 * activity's submit.
 */
package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 提交：保存新手机号
 */
public class NewMobileSubmitClickListener implements View.OnClickListener {
    final InputNewMobileActivity activity;

    NewMobileSubmitClickListener(InputNewMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new InputNewMobileActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClickBody(NewMobileSubmitClickListener self, View v, JoinPoint joinPoint) {
        self.activity.submit();
    }
}
