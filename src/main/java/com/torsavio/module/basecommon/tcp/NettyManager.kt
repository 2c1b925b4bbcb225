/*
 * Stores in-service location reports in the database through resend and replays them when a status
 * callback is set. setStatusCallback keeps the callback. Then, on the tcp-resend executor and only
 * while TCP is connected, it sends every stored message oldest first, deletes each one, and
 * reports the order status of the last one.
 */
package com.torsavio.module.basecommon.tcp

import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.TcpMsgEntity
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.netty.data.NettyMsgEntity
import com.venus.library.util.concurrent.GlobalExecutor

object NettyManager {

    val statusManager = StatusManager()

    /**
     * 服务中上报发送失败的消息存库，连接恢复（设置回调）时按顺序重发
     */
    class StatusManager {
        private var callback: NettyStatusCallback? = null

        // The DAO is looked up fresh from the application context on each call.
        private fun dao() = AppDatabase.getDatabase(BaseApplication.appContext).tcpMsgDao()

        fun setStatusCallback(callback: NettyStatusCallback) {
            this.callback = callback
            GlobalExecutor.getCPUExecutor("tcp-resend").submit {
                // While disconnected, the queue is kept for the next callback.
                if (!TcpUtil.instance.isConnected()) return@submit
                val pending = dao().getAll()
                pending.forEach {
                    TcpUtil.instance.send(NettyMsgEntity(it.type, it.body, it.time, id = it.msgId))
                    // Each row is deleted right after its send, so if the loop stops partway, the
                    // rows not yet reached stay queued.
                    dao().delete(it)
                }
                // Called only when something was resent. Example: rows with statuses 3 and 3 lead
                // to onStatusChanged(3).
                pending.lastOrNull()?.let { callback.onStatusChanged(it.orderStatus) }
            }
        }

        fun resend(msg: NettyMsgEntity, location: VenusLocation) {
            GlobalExecutor.getCPUExecutor("tcp-resend").submit {
                // The insert runs on the executor, off the caller's thread, and the row is tagged
                // with SERVICE_ORDER_STATUS, which is 3.
                dao().insert(TcpMsgEntity(msg.id, msg.type, msg.body, msg.time, SERVICE_ORDER_STATUS))
            }
        }
    }

    /** 只有该状态的服务中上报会重发 */
    private const val SERVICE_ORDER_STATUS = 3
}
