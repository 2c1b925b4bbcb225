/*
 * Runs one blocking check per start on the IntentService worker thread. It compares the order that
 * UserManager holds with the driver work status from LxApi and posts OrderCancelledEvent on
 * EventBus when that order no longer counts as active. start() launches it from the application
 * context.
 */
package com.torsavio.module.business.service

import android.app.IntentService
import android.content.Intent
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.log.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * 向服务端核对当前订单：订单已结束（状态不在 1-4，或已不是服务中的订单）时发出订单取消事件
 */
@Suppress("DEPRECATION")
class CheckOrderStatusIntentService : IntentService("CheckOrderStatusIntentService") {

    @Deprecated("IntentService")
    override fun onHandleIntent(intent: Intent?) {
        // With no held order there is nothing to check, so no request is made.
        val held = UserManager.instance.getCurrentOrder() ?: return
        try {
            // blockingGet waits on this worker thread, not the main thread; any exception from the
            // request is only logged, and no event is posted.
            val result = LxApi.instance.queryDriverWorkStatus().blockingGet()
            // A failed reply or a missing data body ends the check silently.
            val status = result.data?.takeIf { result.isSuccess } ?: return
            // Another order number, or a null status for the same one, counts as ENDED. For
            // example, the same order with status 3 posts nothing, while a different order posts
            // status 9.
            val orderStatus = if (status.orderNo == held.orderNo) status.orderStatus ?: ENDED else ENDED
            if (orderStatus !in 1..4) {
                EventBus.getDefault().post(OrderCancelledEvent(held.orderNo, null, orderStatus))
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    companion object {
        /**
         * Any value outside 1..4 would do; 9 is what the event carries when the server no longer
         * reports this order.
         */
        private const val ENDED = 9

        fun start() {
            val context = BaseApplication.appContext
            context.startService(Intent(context, CheckOrderStatusIntentService::class.java))
        }
    }
}
