/*
 * Room access to stored push messages. An insert whose message number already exists is skipped
 * and returns -1, which ServiceEventSubscriber uses to drop repeated pushes.
 */
package com.torsavio.module.basecommon.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torsavio.module.basecommon.entity.MessageEntity

@Dao
interface PushMessageDao {

    /** 消息编号已存在时不插入，返回 -1 */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(message: MessageEntity): Long

    /**
     * Newest message first.
     */
    @Query("SELECT * FROM t_push_message ORDER BY messageTime DESC")
    fun getAll(): List<MessageEntity>
}
