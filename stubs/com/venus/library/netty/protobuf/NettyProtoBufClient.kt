// Stand-in for the maker's netty library: a client over a plain socket. It authenticates with the
// auth content, sends a heartbeat at the interval, hands received messages on, acks, and reports
// bindSuccess / bindFail / authError / close. Callbacks run on the main thread.
package com.venus.library.netty.protobuf

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.venus.library.netty.callback.NettyMsgSendCallback
import com.venus.library.netty.data.NettyMsgEntity
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class NettyProtoBufClient private constructor(private val builder: Builder) {

    class Builder {
        internal var debug = false
        internal var authContent = ""
        internal var host = ""
        internal var port = 0
        internal var heartbeatSeconds = 30L

        fun enableDebug(debug: Boolean) = apply { this.debug = debug }

        fun setAuthContent(authContent: String) = apply { this.authContent = authContent }

        fun setHost(host: String, port: Int) = apply { this.host = host; this.port = port }

        fun setHeartbeatInterval(seconds: Int) = apply { heartbeatSeconds = seconds.toLong() }

        fun build() = NettyProtoBufClient(this)
    }

    class Receiver {
        internal var onBindSuccess: () -> Unit = {}
        internal var onBindFail: () -> Unit = {}
        internal var onAuthError: () -> Unit = {}
        internal var onMessage: (NettyMsgEntity) -> Unit = {}
        internal var onClose: () -> Unit = {}

        fun bindSuccess(f: () -> Unit) { onBindSuccess = f }

        fun bindFail(f: () -> Unit) { onBindFail = f }

        fun authError(f: () -> Unit) { onAuthError = f }

        fun messageReceived(f: (NettyMsgEntity) -> Unit) { onMessage = f }

        fun close(f: () -> Unit) { onClose = f }
    }

    private val main = Handler(Looper.getMainLooper())
    private val io = Executors.newSingleThreadScheduledExecutor()
    private val waitingAcks = ConcurrentHashMap<String, NettyMsgSendCallback>()
    private var socket: Socket? = null
    private var out: DataOutputStream? = null

    @Volatile
    var isConnected = false
        private set

    fun bind(context: Context, block: (Receiver) -> Unit) {
        val receiver = Receiver().also(block)
        Thread {
            try {
                val s = Socket()
                s.connect(InetSocketAddress(builder.host, builder.port), CONNECT_TIMEOUT_MS)
                socket = s
                val output = DataOutputStream(s.getOutputStream())
                out = output
                NettyFrames.write(output, NettyFrames.AUTH, NettyMsgEntity(0, builder.authContent.toByteArray()))
                read(DataInputStream(s.getInputStream()), receiver)
            } catch (e: Exception) {
                val wasConnected = isConnected
                isConnected = false
                main.post(if (wasConnected || socket?.isClosed == true) receiver.onClose else receiver.onBindFail)
            }
        }.start()
    }

    private fun read(input: DataInputStream, receiver: Receiver) {
        while (true) {
            val frame = NettyFrames.read(input)
            when (frame.kind) {
                NettyFrames.AUTH_OK -> {
                    isConnected = true
                    io.scheduleAtFixedRate({ write(NettyFrames.HEARTBEAT, NettyMsgEntity(0, ByteArray(0))) },
                        builder.heartbeatSeconds, builder.heartbeatSeconds, TimeUnit.SECONDS)
                    main.post(receiver.onBindSuccess)
                }
                NettyFrames.AUTH_FAIL -> {
                    main.post(receiver.onAuthError)
                    socket?.close()
                }
                NettyFrames.ACK -> waitingAcks.remove(frame.msg.id)?.let { main.post { it.deliver(true, null) } }
                NettyFrames.MESSAGE -> main.post { receiver.onMessage(frame.msg) }
            }
        }
    }

    private fun write(kind: Int, msg: NettyMsgEntity): Boolean {
        val output = out ?: return false
        return try {
            NettyFrames.write(output, kind, msg)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** With waitAck the send succeeds when the server acks it, else once it is written. */
    fun sendMsg(msg: NettyMsgEntity, waitAck: Boolean, function: ((NettyMsgSendCallback) -> Unit)?) {
        val callback = NettyMsgSendCallback().also { function?.invoke(it) }
        if (waitAck) waitingAcks[msg.id] = callback
        io.execute {
            val written = isConnected && write(NettyFrames.MESSAGE, msg)
            if (!written || !waitAck) {
                waitingAcks.remove(msg.id)
                main.post { callback.deliver(written, if (written) null else "not connected") }
            }
        }
    }

    fun sendAck(id: String, function: ((NettyMsgSendCallback) -> Unit)?) {
        val callback = NettyMsgSendCallback().also { function?.invoke(it) }
        io.execute {
            val written = isConnected && write(NettyFrames.ACK, NettyMsgEntity(0, ByteArray(0), id = id))
            main.post { callback.deliver(written, if (written) null else "not connected") }
        }
    }

    fun unBind(context: Context) {
        isConnected = false
        io.shutdownNow()
        socket?.close()
    }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 5000
    }
}
