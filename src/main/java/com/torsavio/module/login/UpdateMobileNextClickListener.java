/*
 * Next-button listener for UpdateMobileActivity: onClick hands itself and the view, with a null
 * third slot, to UpdateMobileActivityInvoker and runs it, and the static onClickBody calls the
 * activity's submit.
 */
package com.torsavio.module.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 下一步：输入新手机号
 */
public class UpdateMobileNextClickListener implements View.OnClickListener {
    final UpdateMobileActivity activity;

    UpdateMobileNextClickListener(UpdateMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new UpdateMobileActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClickBody(UpdateMobileNextClickListener self, View v, JoinPoint joinPoint) {
        self.activity.submit();
    }
}
