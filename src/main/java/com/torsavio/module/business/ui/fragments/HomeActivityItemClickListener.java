/*
 * Item listener for the home ad list. onItemClick boxes the position with Conversions.intObject
 * and runs HomePageActivityFragmentInvoker with itself, the adapter, the view and a null join
 * point. onItemClickBody does the work.
 */
package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsavio.module.basecommon.response.home.AdEntity;
import com.torsavio.module.business.ui.activity.AdvertisementActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/**
 * 首页活动点击：打开活动页
 */
public class HomeActivityItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final HomePageActivityFragment fragment;

    HomeActivityItemClickListener(HomePageActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?> adapter, View view, int position) {
        new HomePageActivityFragmentInvoker(new Object[]{this, adapter, view, Conversions.intObject(position), null}).run(null);
    }

    static void onItemClickBody(HomeActivityItemClickListener self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        // The cast holds for HomePageActivityFragment's adapter, whose items are AdEntity; the
        // activity starts from the view's context.
        AdvertisementActivity.start(view.getContext(), (AdEntity) adapter.getItem(position));
    }
}
