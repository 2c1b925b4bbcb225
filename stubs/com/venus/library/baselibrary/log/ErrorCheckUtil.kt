// Stand-in for the maker's error-check trace: records each check point in the log.
package com.venus.library.baselibrary.log

import com.venus.library.log.LogUtil

object ErrorCheckUtil {
    fun check(tag: String, msg: String?) {
        LogUtil.d("ErrorCheck", tag, msg)
    }
}
