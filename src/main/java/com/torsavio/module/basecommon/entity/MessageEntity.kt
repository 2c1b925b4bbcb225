package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

/**
 * 消息表
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "t_push_message", indices = [Index(value = ["messageNo"], unique = true)])
data class MessageEntity(
    /** 消息编号 */
    var messageNo: String? = null,
    /** 标题 */
    var title: String? = null,
    /** 显示地区 */
    var showRegion: Int? = null,
    /** 置顶标识 */
    var topFlag: Int? = null,
    /** 语音播报标识 */
    var broadcastFlag: Int? = null,
    /** 语音播报文本 */
    var broadcastText: String? = null,
    /** 消息内容摘要 */
    var summary: String? = null,
    /** 封面图片 */
    var coverPicture: String? = null,
    /** 上下文类型 */
    var contextType: Int? = null,
    /** 上下文 */
    var context: String? = null,
    /** 消息时间 */
    var messageTime: Long? = null,
    /** 置顶失效时间 */
    var topInvalidTime: Long? = null
) {
    /** 自增id */
    @PrimaryKey(autoGenerate = true)
    var _id = 0

    override fun equals(other: Any?): Boolean {
        // Compares only _id, replacing data-class equality, so two unsaved rows (both _id 0) count
        // as equal whatever their content; copy() also resets _id to 0 because _id sits outside
        // the constructor.
        return other is MessageEntity && other._id == this._id
    }

    override fun hashCode(): Int {
        // Hashes the same _id that equals compares, so the two stay consistent.
        return _id
    }
}
