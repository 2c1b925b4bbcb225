/*
 * Keeps one TCP connection through NettyProtoBufClient for the logged-in user, posts incoming
 * server messages as PushMsgEntity events on EventBus, and sends outgoing messages such as
 * location reports. bind must run first: every send goes through the nullable client and is
 * silently dropped while it is null, and unbind clears it again. Location reports choose a message
 * kind from the user's work status. A failed in-service report while the order status is 3 is
 * handed to NettyManager.statusManager to resend.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import androidx.annotation.Keep
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.config.ParamConfig
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.log.LogUtil
import com.venus.library.netty.callback.NettyMsgSendCallback
import com.venus.library.netty.data.NettyMsgEntity
import com.venus.library.netty.protobuf.NettyProtoBufClient
import org.greenrobot.eventbus.EventBus

/**
 * A single instance is shared through the companion's lazy property, because the constructor is
 * private.
 */
class TcpUtil private constructor() {

    /**
     * Null before bind and after unbind; sendMsg and isConnected treat null as no connection.
     */
    private var client: NettyProtoBufClient? = null
    private var logTag = "TCP"

    @Keep
    companion object {
        /**
         * Built on first access; Kotlin's default lazy mode makes that creation synchronized.
         */
        val instance: TcpUtil by lazy { TcpUtil() }
    }

    fun bind(context: Context) {
        // When no user is logged in, nothing is built and any existing client stays as it was.
        if (!UserManager.instance.isLogin) {
            return
        }
        val host = EnvConfigManager.getTcpHost()
        val port = EnvConfigManager.getTcpPort()
        val brandNo: String = ParamConfig.getBrandNo()
        val token: String = UserManager.instance.user.token
        val uid: String = UserManager.instance.user.uid

        // Joins brand number, token and uid with '@', e.g. brand "B1", token "tk", uid "42" gives
        // "B1@tk@42".
        val authContent = "$brandNo@$token@$uid"

        // Each call builds a new client and stores it in the field, with debug off and a heartbeat
        // interval of 5 in the library's unit.
        client = NettyProtoBufClient.Builder()
            .enableDebug(false)
            .setAuthContent(authContent)
            .setHost(host, port)
            .setHeartbeatInterval(5)
            .build()

        client?.bind(context) { receiver ->
            receiver.bindSuccess {
                LogUtil.i(logTag, "bindSuccess")
                EventBus.getDefault().post(TcpBindSuccessEvent())

                NettyManager.statusManager.setStatusCallback(object : NettyStatusCallback {
                    override fun onStatusChanged(orderStatus: Int) {
                    }
                })
            }

            receiver.bindFail {
                LogUtil.i(logTag, "bindFail")
            }

            receiver.authError {
                LogUtil.i(logTag, "authError")
                // An auth error starts a user-info fetch; no rebind happens in this handler.
                GetUserInfoIntentService.fetch()
            }

            receiver.messageReceived { msg ->
                LogUtil.i(logTag, "onMessageReceived:", msg)
                // Messages that need confirmation are posted only after a successful ack, so a
                // failed ack drops them. Other messages are posted at once.
                if (msg.confirm) {
                    // Only forward the message once the ack has been delivered
                    client?.sendAck(msg.id) { r ->
                        r.onResult { success, _ ->
                            if (success) {
                                postPushMsg(msg)
                            }
                        }
                    }
                } else {
                    postPushMsg(msg)
                }
            }
            receiver.close {
                LogUtil.i(logTag, "close")
            }
        }

        LogUtil.i(logTag, "bind tcp uid: ", uid)
    }

    fun unbind(context: Context) {
        // Calls nothing when no client is bound; clearing the field makes later sends no-ops and
        // isConnected false.
        client?.unBind(context)
        client = null
    }

    private fun postPushMsg(msg: NettyMsgEntity) {
        // Only type, body and time are carried over; the message id and confirm flag are not
        // posted.
        val entity = PushMsgEntity(msg.type, msg.body, msg.time)
        EventBus.getDefault().post(entity)
    }

    fun send(msgEntity: NettyMsgEntity) {
        sendMsg(msgEntity) { receiver ->
            receiver.onResult { success, _ ->
                if (success) {
                    LogUtil.i(logTag, "send success --> " + msgEntity)
                } else {
                    LogUtil.i(logTag, "send fail --> " + msgEntity)
                }
            }
        }
    }

    /**
     * Without a bound client, nothing is sent and the given callback is never invoked.
     */
    fun sendMsg(msgEntity: NettyMsgEntity, function: ((c: NettyMsgSendCallback) -> Unit)?) {
        client?.sendMsg(msgEntity, false, function)
    }

    // 上传位置
    fun reportLocation(locationEntity: VenusLocation) {
        // Reports need three checks to pass: the canReportLocation permission, a logged-in user,
        // and a driver status of NORMAL.
        if (!UserManager.instance.canReportLocation()) {
            return
        }
        val context = BaseApplication.appContext
        val entity: UserEntity = UserManager.instance.user
        if (!UserManager.instance.isLogin) {
            return
        }
        // A driver whose status is not NORMAL sends nothing, and no log entry is written.
        if (entity.driverStatus == UserEntity.DriverStatus.NORMAL.state) {
            when (UserManager.instance.getWorkStatus()) {
                UserEntity.WorkStatus.ONLINE -> {
                    val msg = NettyMsgFactory.createOnlineMsg(context, entity, locationEntity)
                    sendMsg(msg) { r ->
                        r.onResult { success, _ ->
                            if (success) {
                                LogUtil.i(logTag, "send success --> " + msg)
                            } else {
                                LogUtil.i(logTag, "send fail --> " + msg)
                            }
                        }
                    }
                }
                UserEntity.WorkStatus.OFFLINE -> {
                    val msg = NettyMsgFactory.createOfflineMsg(context, entity, locationEntity)
                    sendMsg(msg) { r ->
                        r.onResult { success, _ ->
                            if (success) {
                                LogUtil.i(logTag, "send success --> " + msg)
                            } else {
                                LogUtil.i(logTag, "send fail --> " + msg)
                            }
                        }
                    }
                }
                UserEntity.WorkStatus.ON_SERVICE -> {
                    // With no current order, the report is skipped. Orders whose status is 9 or 0
                    // are also skipped.
                    val order: OrderEntity = UserManager.instance.getCurrentOrder()
                        ?: return
                    if (order.orderStatus == 9 || order.orderStatus == 0) {
                        return
                    }
                    val msg = NettyMsgFactory.createServiceMsg(
                        context,
                        order,
                        entity,
                        locationEntity
                    )
                    sendMsg(msg) { r ->
                        r.onResult { success, _ ->
                            if (!success && order.orderStatus == 3) {
                                NettyManager.statusManager.resend(msg, locationEntity)
                            }
                            if (success) {
                                LogUtil.i(logTag, "send success --> " + msg)
                            } else {
                                LogUtil.i(logTag, "send fail --> " + msg)
                            }
                        }
                    }
                }

                // Both unknown work statuses log an error and send nothing. Any other status falls
                // through to the empty branch.
                UserEntity.WorkStatus.UNKNOWN_PASSIVE, UserEntity.WorkStatus.UNKNOWN_INITIATIVE -> {
                    LogUtil.e("司机状态未知，TCP 暂停上传位置信息")
                }

                else -> {
                }
            }
        }
    }

    fun isConnected(): Boolean {
        // Reports false when no client is bound, and otherwise returns the client's own connection
        // flag.
        return client?.isConnected ?: let {
            false
        }
    }

    fun log(msg: String) {
    }
}
