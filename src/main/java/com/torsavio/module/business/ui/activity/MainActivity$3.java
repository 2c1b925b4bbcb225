package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsavio.module.basecommon.response.home.ToolEntity;
import com.torsavio.module.business.webview.WebViewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/**
 * 首页工具点击：打开工具
 */
public class MainActivity$3 implements BaseQuickAdapter.OnItemClickListener {
    final MainActivity this$0;

    MainActivity$3(MainActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?> adapter, View view, int position) {
        new MainActivityItemClickInvoker(new Object[]{this, adapter, view, Conversions.intObject(position), null}).run(null);
    }

    static void onClick(MainActivity$3 self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        ToolEntity tool = (ToolEntity) adapter.getItem(position);
        WebViewActivity.open(self.this$0, tool.getUrl(), tool.getName());
    }
}
