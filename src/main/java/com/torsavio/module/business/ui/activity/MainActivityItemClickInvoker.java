/*
 * Wraps an AspectJ around-advice closure that, when run, forwards an item click to
 * ToolItemClickListener.onClick using five values captured in its state array.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import org.aspectj.lang.JoinPoint;

public class MainActivityItemClickInvoker extends AroundClosure {
   public MainActivityItemClickInvoker(Object[] args) {
      super(args);
   }

   /**
    * State must hold listener, adapter, View, boxed position and JoinPoint in that order, or a
    * cast fails; args is unused and null is returned.
    */
   @Override
   public Object run(Object[] args) {
      // Conversions.intValue unboxes the stored position before it is passed on.
      ToolItemClickListener.onClick((ToolItemClickListener)state[0], (BaseQuickAdapter)state[1], (View)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
      return null;
   }
}
