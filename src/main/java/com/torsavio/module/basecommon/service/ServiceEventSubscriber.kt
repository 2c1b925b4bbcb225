/*
 * Turns TCP push payloads into EventBus events on a background thread. Type 2001 is parsed into a
 * MessageEntity, stored, and posted after an UnreadMsgEvent. Type 2002 is read as JSON into an
 * OrderCancelledEvent. Types 2003 to 2005 become events with no payload. Unknown types are logged
 * and nothing is posted.
 */
package com.torsavio.module.basecommon.service

import com.squareup.moshi.Moshi
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.event.UnreadMsgEvent
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.event.NoticeDriveEvent
import com.venus.library.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * TCP 推送分发：消息存库后发出，其余推送转为对应事件
 */
object ServiceEventSubscriber {
    /**
     * Push type codes matched against PushMsgEntity.type.
     */
    const val TYPE_MESSAGE = 2001
    const val TYPE_ORDER_CANCELLED = 2002
    const val TYPE_NOTICE_DRIVE = 2003
    const val TYPE_SUMMARY_CHANGED = 2004
    const val TYPE_SYSTEM_MESSAGE = 2005

    /**
     * One Moshi adapter, reused for every message push.
     */
    private val messageAdapter = Moshi.Builder().build().adapter(MessageEntity::class.java)

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onPushMessage(push: PushMsgEntity) {
        // The bytes are decoded with the platform default charset.
        val body = String(push.body)
        val event: Any = when (push.type) {
            TYPE_MESSAGE -> {
                // A JSON null body drops the push; malformed JSON makes fromJson throw.
                val message = messageAdapter.fromJson(body) ?: return
                // 消息编号已存在（重复推送）时不再发出
                if (AppDatabase.getDatabase(BaseApplication.appContext).pushMessageDao().insert(message) == -1L) return
                // The UnreadMsgEvent goes out before the message itself is posted.
                EventBus.getDefault().post(UnreadMsgEvent())
                message
            }
            TYPE_ORDER_CANCELLED -> JSONObject(body).let {
                // Example: {"orderNo":"A1","message":""} gives orderNo A1, message null (empty
                // becomes null) and orderStatus 9 (the default for a missing field). A missing
                // orderNo gives an empty string.
                OrderCancelledEvent(it.optString("orderNo"), it.optString("message").ifEmpty { null }, it.optInt("orderStatus", 9))
            }
            TYPE_NOTICE_DRIVE -> NoticeDriveEvent()
            TYPE_SUMMARY_CHANGED -> HomePageDataEvent()
            TYPE_SYSTEM_MESSAGE -> SystemMsgEvent()
            else -> return LogUtil.i("Push", "unknown push type", push.type)
        }
        // This single post covers every mapped type; the early returns above skip it.
        EventBus.getDefault().post(event)
    }
}
