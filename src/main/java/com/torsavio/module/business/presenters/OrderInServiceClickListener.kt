/*
 * Confirm listener for an order dialog. The instance onClick does no work itself; it hands the
 * listener and view, with a null join point, to PresenterMethodInvoker. The static onClick runs
 * inside the presenter's scope, so orderDialog there is the presenter's field, not this
 * listener's.
 */
package com.torsavio.module.business.presenters

import android.os.Bundle
import android.view.View
import com.fenrano.api.PermissionGuard
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.ui.activity.MainActivity
import com.venus.library.baselibrary.utils.JumpUtil
import org.aspectj.lang.JoinPoint

/**
 * 恢复服务弹窗的确认按钮：定位权限通过后进入订单页
 */
class OrderInServiceClickListener(
    private val presenter: MainPresenter,
    private val activity: MainActivity,
    private val orderEntity: OrderEntity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Slots are the listener, the clicked view and a null join point, matching the static
        // onClick's three parameters.
        PresenterMethodInvoker(arrayOf(this, v, null)).run(null)
    }

    companion object {
        @JvmStatic
        fun onClick(listener: OrderInServiceClickListener, v: View, joinPoint: JoinPoint?) = with(listener.presenter) {
            val activity = listener.activity
            val orderEntity = listener.orderEntity
            // PermissionGuard decides whether this block runs. When it does, it dismisses any open
            // order dialog, opens /order/operation with the order number under ORDER_NO_EXTRA, and
            // then clears orderDialog so the finished dialog is not reused.
            PermissionGuard.checkLocationPermission(activity) {
                orderDialog?.apply { dismiss() }

                val bundle = Bundle()
                bundle.putString("ORDER_NO_EXTRA", orderEntity.orderNo)
                JumpUtil.gotoPath("/order/operation", bundle = bundle)
                orderDialog = null
            }
        }
    }
}
