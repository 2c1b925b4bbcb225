/*
 * Item listener for the push message list. onItemClick boxes the position with
 * Conversions.intObject and runs EventMsgFragmentInvoker with itself, the adapter, the view and a
 * null join point. onItemClickBody does the work.
 */
package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsavio.module.basecommon.entity.MessageEntity;
import com.torsavio.module.business.ui.adapter.MessageListAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/**
 * 推送消息点击：打开消息
 */
public class PushMessageItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    final EventMsgFragment fragment;

    PushMessageItemClickListener(EventMsgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?> adapter, View view, int position) {
        new EventMsgFragmentInvoker(new Object[]{this, adapter, view, Conversions.intObject(position), null}).run(null);
    }

    static void onItemClickBody(PushMessageItemClickListener self, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        // The cast holds for EventMsgFragment's MessageListAdapter, whose items are MessageEntity.
        MessageListAdapter.open(view.getContext(), (MessageEntity) adapter.getItem(position));
    }
}
