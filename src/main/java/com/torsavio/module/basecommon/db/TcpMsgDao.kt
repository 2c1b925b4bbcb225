/*
 * Room access to TCP messages waiting to be resent. NettyManager inserts them, reads them oldest
 * first by time, and deletes each one after sending it.
 */
package com.torsavio.module.basecommon.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.torsavio.module.basecommon.entity.TcpMsgEntity

@Dao
interface TcpMsgDao {

    @Insert
    fun insert(msg: TcpMsgEntity): Long

    @Query("SELECT * FROM t_tcp_message ORDER BY time")
    fun getAll(): List<TcpMsgEntity>

    @Delete
    fun delete(msg: TcpMsgEntity)
}
