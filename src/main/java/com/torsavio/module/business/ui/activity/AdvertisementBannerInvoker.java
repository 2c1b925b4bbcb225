package com.torsavio.module.business.ui.activity;

import android.view.View;

import com.fenrano.api.AdviceClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Replays a captured click: state holds the listener, the View and the JoinPoint, in that order.
 */
public class AdvertisementBannerInvoker extends AdviceClosure {
   public AdvertisementBannerInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object invoke(Object[] args) {
      Object[] state = this.state;
      // The args parameter is ignored; everything comes from state.
      AdvertisementActivity$6.onClick((AdvertisementActivity$6)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
