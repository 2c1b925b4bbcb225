/*
 * Refreshes the storage bucket setting from the server's temporary credentials.
 */
package com.torsavio.module.basecommon.config

import com.torsavio.module.basecommon.LxApi
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.http.extens.async
import com.venus.library.log.LogUtil

object ConfigHelper {

    /**
     * 获取 OSS 临时凭证并设置存储桶，成功后回调 then
     */
    fun updateSts(then: (() -> Unit)? = null) {
        // Runs asynchronously. The bucket is set and then is invoked only when the result succeeds
        // and has data; otherwise nothing changes. Errors are only logged.
        LxApi.instance.getSts().async().subscribe({ result ->
            result.data?.takeIf { result.isSuccess }?.let {
                EnvConfigManager.setOssBucketName(it.bucketName)
                then?.invoke()
            }
        }, { LogUtil.e(it) })
    }
}
