package com.torsavio.module.business.ui.dialog;

import android.view.View;

import com.torsavio.module.business.webview.WebViewActivity;

import org.aspectj.lang.JoinPoint;

/**
 * 广告点击：关闭弹窗并打开广告链接
 */
public class AdvertisementsDialog$2 implements View.OnClickListener {
    final AdvertisementsDialog this$0;

    AdvertisementsDialog$2(AdvertisementsDialog dialog) {
        this$0 = dialog;
    }

    @Override
    public void onClick(View v) {
        new AdvertisementsDialogInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(AdvertisementsDialog$2 self, View v, JoinPoint joinPoint) {
        self.this$0.dismiss();
        WebViewActivity.open(self.this$0.getContext(), self.this$0.getAd().getLinkUrl(), self.this$0.getAd().getTitle());
    }
}
