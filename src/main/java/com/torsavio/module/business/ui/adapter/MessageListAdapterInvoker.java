/*
 * Wraps an AspectJ around-advice closure whose run passes a message summary click to
 * MessageSummaryClickListener.onClick from the listener, View and JoinPoint in state.
 */
package com.torsavio.module.business.ui.adapter;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class MessageListAdapterInvoker extends AroundClosure {
   public MessageListAdapterInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // The args parameter is ignored and the method returns null.
      MessageSummaryClickListener.onClick((MessageSummaryClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
