// Stand-in for the maker's shared executors: one pool, made again after destroy.
package com.venus.library.util.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlobalExecutor {
    private var executor: ExecutorService? = null

    @Synchronized
    fun getCPUExecutor(tag: String): ExecutorService =
        executor ?: Executors.newCachedThreadPool { Thread(it, tag) }.also { executor = it }

    @Synchronized
    fun destroy() {
        executor?.shutdownNow()
        executor = null
    }
}
