// Stand-in for the maker's tools: background work goes to the shared executors.
package com.venus.library.baselibrary.utils

import com.venus.library.util.concurrent.GlobalExecutor

object GlobalTool {
    fun getExecutor(tag: String) = GlobalExecutor.getCPUExecutor(tag)
}
