/*
 * Wraps an AspectJ around-advice closure whose run forwards a banner click to
 * AdvertisementBannerClickListener.onClick, using listener, View and JoinPoint taken from state.
 */
package com.torsavio.module.business.ui.activity;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class AdvertisementBannerInvoker extends AroundClosure {
   public AdvertisementBannerInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // The args parameter is ignored and the method returns null.
      AdvertisementBannerClickListener.onClick((AdvertisementBannerClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
