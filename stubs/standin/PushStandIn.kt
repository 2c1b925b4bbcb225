// Stand-in for the push/report server (cannot be had): a socket server on this machine speaking the
// netty stand-in's frames. It accepts the "brand@token@uid" auth of a driver the API stand-in knows
// and refuses others, pushes messages (those with confirm wait for the client's ack), acks every
// message it gets and keeps them, so a run can read the reports back.
package standin

import com.venus.library.netty.data.NettyMsgEntity
import com.venus.library.netty.protobuf.NettyFrames
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class PushStandIn private constructor() {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val clients = CopyOnWriteArrayList<Pair<Socket, DataOutputStream>>()
    /** messages received from clients, in order */
    val received = CopyOnWriteArrayList<NettyMsgEntity>()
    /** ids of pushed messages the clients acked */
    val acks = CopyOnWriteArrayList<String>()

    val port: Int get() = server.localPort

    init {
        thread(isDaemon = true) {
            while (true) {
                val socket = server.accept()
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream())
        val output = DataOutputStream(socket.getOutputStream())
        try {
            while (true) {
                val frame = NettyFrames.read(input)
                when (frame.kind) {
                    NettyFrames.AUTH -> {
                        val parts = String(frame.msg.body).split("@")
                        val known = parts.size == 3 && parts[0].isNotEmpty() &&
                            ApiStandIn.shared.drivers.any { it.token == parts[1] && it.uid == parts[2] }
                        NettyFrames.write(output, if (known) NettyFrames.AUTH_OK else NettyFrames.AUTH_FAIL, frame.msg)
                        if (known) clients += socket to output else socket.close()
                    }
                    NettyFrames.MESSAGE -> {
                        received += frame.msg
                        NettyFrames.write(output, NettyFrames.ACK, frame.msg)
                    }
                    NettyFrames.ACK -> acks += frame.msg.id
                }
            }
        } catch (e: Exception) {
            clients.removeAll { it.first == socket }
        }
    }

    /** Pushes a message to every signed-in client; returns its id. */
    fun push(type: Int, body: String, confirm: Boolean): String {
        val msg = NettyMsgEntity(type, body.toByteArray(), confirm = confirm)
        clients.forEach { NettyFrames.write(it.second, NettyFrames.MESSAGE, msg) }
        return msg.id
    }

    fun connectedClients() = clients.size

    /** Drops every connection, as a lost network would. */
    fun dropClients() {
        clients.forEach { it.first.close() }
        clients.clear()
    }

    fun reset() {
        dropClients()
        received.clear()
        acks.clear()
    }

    companion object {
        /** one server per process, started on first use */
        val shared: PushStandIn by lazy { PushStandIn() }
    }
}
