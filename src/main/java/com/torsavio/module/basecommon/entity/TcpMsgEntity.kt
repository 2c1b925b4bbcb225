/*
 * Room row for a TCP message queued for resend. It keeps the message id, type, payload, time, and
 * the order status it was sent under.
 */
package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 发送失败、待重发的 TCP 消息
 */
@Entity(tableName = "t_tcp_message")
class TcpMsgEntity(
    var msgId: String,
    var type: Int,
    var body: ByteArray,
    var time: Long,
    var orderStatus: Int
) {
    /**
     * Room assigns the id on insert; a value of 0 marks a row not yet inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var _id = 0
}
