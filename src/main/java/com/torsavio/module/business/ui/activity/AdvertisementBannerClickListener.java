/*
 * Click listener for the ad banner. onClick runs AdvertisementBannerInvoker with itself, the view
 * and a null join point. The static onClick does the work: it opens the held activity's adLink in
 * WebViewActivity, titled with adTitle.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.torsavio.module.business.webview.WebViewActivity;

import org.aspectj.lang.JoinPoint;

/**
 * 活动横幅点击：打开活动链接
 */
public class AdvertisementBannerClickListener implements View.OnClickListener {
    final AdvertisementActivity activity;

    AdvertisementBannerClickListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementBannerInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdvertisementBannerClickListener self, View v, JoinPoint joinPoint) {
        WebViewActivity.open(self.activity, self.activity.getAdLink(), self.activity.getAdTitle());
    }
}
