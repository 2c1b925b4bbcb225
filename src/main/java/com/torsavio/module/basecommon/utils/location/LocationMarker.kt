/*
 * Hands out rising sequence numbers 1, 2, 3 and so on from one process-wide atomic counter.
 */
package com.torsavio.module.basecommon.utils.location

import com.venus.library.location.common.entity.VenusLocation
import java.util.concurrent.atomic.AtomicInteger

/**
 * 定位序号：每个保存的定位依次编号，上报时作为序号
 */
object LocationMarker {
    private val sequence = AtomicInteger()

    /**
     * The first call returns 1, and each later call returns one more, even across threads; the
     * count starts over only with a new process.
     */
    fun mark(location: VenusLocation): Int = sequence.incrementAndGet()
}
