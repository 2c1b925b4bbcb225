/*
 * Wraps an AspectJ around-advice closure whose run passes a permission-dialog close click to
 * PermissionCloseClickListener.onClick from listener, View and JoinPoint in state.
 */
package com.torsavio.module.business.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class GrantPermissionDialogCloseInvoker extends AroundClosure {
   public GrantPermissionDialogCloseInvoker(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      // The args parameter is ignored and the method returns null.
      PermissionCloseClickListener.onClick((PermissionCloseClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
