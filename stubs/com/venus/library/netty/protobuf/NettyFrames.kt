// Stand-in for the maker's netty library: the frames of its connection, read and written with
// Data streams: kind, id, type, confirm, time, body.
package com.venus.library.netty.protobuf

import com.venus.library.netty.data.NettyMsgEntity
import java.io.DataInputStream
import java.io.DataOutputStream

object NettyFrames {
    const val AUTH = 1
    const val AUTH_OK = 2
    const val AUTH_FAIL = 3
    const val HEARTBEAT = 4
    const val MESSAGE = 5
    const val ACK = 6

    class Frame(val kind: Int, val msg: NettyMsgEntity)

    fun write(out: DataOutputStream, kind: Int, msg: NettyMsgEntity) = synchronized(out) {
        out.writeInt(kind)
        out.writeUTF(msg.id)
        out.writeInt(msg.type)
        out.writeBoolean(msg.confirm)
        out.writeLong(msg.time)
        out.writeInt(msg.body.size)
        out.write(msg.body)
        out.flush()
    }

    fun read(input: DataInputStream): Frame {
        val kind = input.readInt()
        val id = input.readUTF()
        val type = input.readInt()
        val confirm = input.readBoolean()
        val time = input.readLong()
        val body = ByteArray(input.readInt()).also { input.readFully(it) }
        return Frame(kind, NettyMsgEntity(type, body, time, confirm, id))
    }
}
