/*
 * Item listener for the home tool list. onItemClick boxes the position with Conversions.intObject
 * and runs MainActivityItemClickInvoker with itself, the adapter, the view and a null join point.
 * The static onClick does the work.
 */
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
public class ToolItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final MainActivity activity;

    ToolItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?> adapter, View view, int position) {
        new MainActivityItemClickInvoker(new Object[]{this, adapter, view, Conversions.intObject(position), null}).run(null);
    }

    static void onClick(ToolItemClickListener self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        // The cast holds for MainActivity's tool adapter, whose items are ToolEntity; the tool's
        // name becomes the page title.
        ToolEntity tool = (ToolEntity) adapter.getItem(position);
        WebViewActivity.open(self.activity, tool.getUrl(), tool.getName());
    }
}
