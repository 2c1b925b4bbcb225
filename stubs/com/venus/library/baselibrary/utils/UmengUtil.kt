// Stand-in for the analytics service (not rebuilt): an event is only logged.
package com.venus.library.baselibrary.utils

import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.log.LogUtil

object UmengUtil {
    fun stat(eventRes: Int) {
        LogUtil.i("Umeng", BaseApplication.appContext.getString(eventRes))
    }
}
