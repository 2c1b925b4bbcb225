/*
 * Click listener for a message summary. onClick runs MessageListAdapterInvoker with itself, the
 * view and a null join point. The static onClick opens the held item through
 * MessageListAdapter.open, using the clicked view's context.
 */
package com.torsavio.module.business.ui.adapter;

import android.view.View;

import com.torsavio.module.basecommon.entity.MessageEntity;

import org.aspectj.lang.JoinPoint;

/**
 * 消息摘要点击：打开消息
 */
public class MessageSummaryClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageEntity item;

    MessageSummaryClickListener(MessageListAdapter adapter, MessageEntity item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        new MessageListAdapterInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(MessageSummaryClickListener self, View v, JoinPoint joinPoint) {
        MessageListAdapter.open(v.getContext(), self.item);
    }
}
