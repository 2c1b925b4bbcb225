package com.torsavio.module.business.ui.adapter;

import android.view.View;

import com.torsavio.module.basecommon.entity.MessageEntity;

import org.aspectj.lang.JoinPoint;

/**
 * 消息摘要点击：打开消息
 */
public class MessageListAdapter$2 implements View.OnClickListener {
    final MessageListAdapter this$0;
    final MessageEntity val$item;

    MessageListAdapter$2(MessageListAdapter adapter, MessageEntity item) {
        this$0 = adapter;
        val$item = item;
    }

    @Override
    public void onClick(View v) {
        new MessageListAdapterInvoker(new Object[]{this, v, null}).run(null);
    }

    static void onClick(MessageListAdapter$2 self, View v, JoinPoint joinPoint) {
        MessageListAdapter.open(v.getContext(), self.val$item);
    }
}
