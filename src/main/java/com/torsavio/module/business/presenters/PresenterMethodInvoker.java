/*
 * Wraps an AspectJ around-advice closure whose run replays a click on OrderInServiceClickListener
 * from the values stored in its state array.
 */
package com.torsavio.module.business.presenters;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class PresenterMethodInvoker extends AroundClosure {
   public PresenterMethodInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // State must hold listener, View and JoinPoint in that order; the args parameter is ignored.
      OrderInServiceClickListener.onClick((OrderInServiceClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
