package com.torsavio.module.business.presenters;

import android.view.View;

import com.fenrano.api.AdviceClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Replays a captured click: state holds the listener, the View and the JoinPoint, in that order.
 */
public class PresenterMethodInvoker extends AdviceClosure {
   public PresenterMethodInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object invoke(Object[] args) {
      Object[] state = this.state;
      // The casts throw ClassCastException if state was built in another order; the args parameter
      // is ignored.
      OrderInServiceClickListener.onClick((OrderInServiceClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
