package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.fenrano.api.AdviceClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Replays a captured click: state holds the listener, the View and the JoinPoint, in that order.
 */
public class AdvertisementActivityInvoker extends AdviceClosure {
   public AdvertisementActivityInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object invoke(Object[] args) {
      Object[] state = this.state;
      // The args parameter is ignored; everything comes from state.
      AdvertisementActivity$7.onClick((AdvertisementActivity$7)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
