package com.torsavio.module.basecommon.entity

/**
 * TCP 推送消息
 */
class PushMsgEntity(val type: Int, val body: ByteArray, val time: Long)
