// Stand-in for the maker's recorder library: recordings are files under files/audio/<orderNo>/;
// uploadAllAudio puts each one, except those of the listed orders, to the OSS bucket (PUT
// oss/<bucket>/<orderNo>/<file> on EnvConfigManager's base URL) and removes it once stored.
package com.venus.library.recoder

import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.log.LogUtil
import com.venus.library.util.concurrent.GlobalExecutor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class AudioRecorderManager private constructor() {

    fun audioDir() = File(BaseApplication.appContext.filesDir, "audio")

    fun uploadAllAudio(except: List<String>) {
        val bucket = EnvConfigManager.getOssBucketName()
        val orders = audioDir().listFiles()?.filter { it.isDirectory && it.name !in except } ?: return
        GlobalExecutor.getCPUExecutor("audio-upload").submit {
            val client = OkHttpClient()
            for (file in orders.flatMap { it.listFiles()?.toList() ?: emptyList() }) {
                val url = EnvConfigManager.getBaseUrl() + "oss/$bucket/${file.parentFile!!.name}/${file.name}"
                val request = Request.Builder().url(url).put(file.asRequestBody("audio/aac".toMediaType())).build()
                try {
                    client.newCall(request).execute().use { if (it.isSuccessful) file.delete() }
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }
        }
    }

    companion object {
        private val instance = AudioRecorderManager()

        fun getInstance() = instance
    }
}
