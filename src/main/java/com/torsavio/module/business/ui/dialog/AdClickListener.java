/*
 * Click listener for the popup ad. onClick runs AdvertisementsDialogInvoker with itself, the view
 * and a null join point. The static onClick dismisses the dialog first and then opens its ad's
 * link and title with the dialog's context.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.torsavio.module.business.webview.WebViewActivity;

import org.aspectj.lang.JoinPoint;

/**
 * 广告点击：关闭弹窗并打开广告链接
 */
public class AdClickListener implements View.OnClickListener {
    final AdvertisementsDialog dialog;

    AdClickListener(AdvertisementsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementsDialogInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdClickListener self, View v, JoinPoint joinPoint) {
        self.dialog.dismiss();
        WebViewActivity.open(self.dialog.getContext(), self.dialog.getAd().getLinkUrl(), self.dialog.getAd().getTitle());
    }
}
