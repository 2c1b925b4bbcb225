package com.torsavio.module.business.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 关闭按钮：退出活动页
 */
public class AdvertisementActivity$7 implements View.OnClickListener {
    final AdvertisementActivity this$0;

    AdvertisementActivity$7(AdvertisementActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdvertisementActivity$7 self, View v, JoinPoint joinPoint) {
        self.this$0.finish();
    }
}
