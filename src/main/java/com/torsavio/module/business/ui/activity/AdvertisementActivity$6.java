package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.torsavio.module.business.webview.WebViewActivity;

import org.aspectj.lang.JoinPoint;

/**
 * 活动横幅点击：打开活动链接
 */
public class AdvertisementActivity$6 implements View.OnClickListener {
    final AdvertisementActivity this$0;

    AdvertisementActivity$6(AdvertisementActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementBannerInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdvertisementActivity$6 self, View v, JoinPoint joinPoint) {
        WebViewActivity.open(self.this$0, self.this$0.getAdLink(), self.this$0.getAdTitle());
    }
}
