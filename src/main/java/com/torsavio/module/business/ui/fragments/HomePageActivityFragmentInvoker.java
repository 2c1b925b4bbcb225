/*
 * AspectJ around closure that keeps a captured item click and replays it through
 * HomeActivityItemClickListener.onItemClickBody.
 */
package com.torsavio.module.business.ui.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class HomePageActivityFragmentInvoker extends AroundClosure {

   public HomePageActivityFragmentInvoker(Object[] args){
      super(args);
   }

   // Unpacks the stored arguments and runs the wrapped item click body.
   @Override
   public Object run(Object[] args){
      // Uses the array saved at construction, not the args parameter; slot order is listener,
      // adapter, view, boxed position, join point.
      Object[] vals = state;
      HomeActivityItemClickListener.onItemClickBody(
         ((HomeActivityItemClickListener)vals[0]),
         ((BaseQuickAdapter)vals[1]),
         ((View)vals[2]),
         Conversions.intValue(vals[3]),
         ((org.aspectj.lang.JoinPoint)vals[4])
      );
      return null;
   }
}
