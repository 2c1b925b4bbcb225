// Stand-in for the maker's netty library: the outcome of one send.
package com.venus.library.netty.callback

class NettyMsgSendCallback {
    private var result: ((Boolean, String?) -> Unit)? = null

    fun onResult(result: (success: Boolean, error: String?) -> Unit) {
        this.result = result
    }

    fun deliver(success: Boolean, error: String?) {
        result?.invoke(success, error)
    }
}
