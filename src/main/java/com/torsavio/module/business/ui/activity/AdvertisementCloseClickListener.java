/*
 * Click listener for the close button. onClick runs AdvertisementActivityInvoker with itself, the
 * view and a null join point; the static onClick just finishes the held activity.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * 关闭按钮：退出活动页
 */
public class AdvertisementCloseClickListener implements View.OnClickListener {
    final AdvertisementActivity activity;

    AdvertisementCloseClickListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementActivityInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdvertisementCloseClickListener self, View v, JoinPoint joinPoint) {
        self.activity.finish();
    }
}
