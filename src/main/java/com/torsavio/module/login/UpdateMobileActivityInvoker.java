/*
 * AspectJ around closure that keeps a captured click and replays it through
 * UpdateMobileNextClickListener.onClickBody.
 */
package com.torsavio.module.login;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class UpdateMobileActivityInvoker extends AroundClosure {

   public UpdateMobileActivityInvoker(Object[] args){
      super(args);
   }

   // Unpacks the stored arguments and runs the wrapped click body.
   @Override
   public Object run(Object[] args){
      // Uses the saved array, not the args parameter; slot order is listener, view, join point.
      Object[] vals = state;
      UpdateMobileNextClickListener.onClickBody(
         ((UpdateMobileNextClickListener)vals[0]),
         ((View)vals[1]),
         ((org.aspectj.lang.JoinPoint)vals[2])
      );
      return null;
   }
}
