package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrano.api.AdviceClosure;
import com.fenrano.api.ArgConversions;

import org.aspectj.lang.JoinPoint;

/**
 * state holds five entries: listener, adapter, View, boxed position and JoinPoint, in that order.
 */
public class MainActivityItemClickInvoker extends AdviceClosure {
   public MainActivityItemClickInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object invoke(Object[] args) {
      Object[] state = this.state;
      // ArgConversions.toInt unboxes the stored position before it is passed on.
      MainActivity$3.onClick((MainActivity$3)state[0], (BaseQuickAdapter)state[1], (View)state[2], ArgConversions.toInt(state[3]), (JoinPoint)state[4]);
      return null;
   }
}
