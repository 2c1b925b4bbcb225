// Stand-in for the maker's netty library: one message on the push/report connection.
package com.venus.library.netty.data

import java.util.UUID

data class NettyMsgEntity(
    val type: Int,
    val body: ByteArray,
    val time: Long = System.currentTimeMillis(),
    val confirm: Boolean = false,
    val id: String = UUID.randomUUID().toString()
)
