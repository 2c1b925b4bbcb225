// Stand-in for the maker's common config cache, kept in SPUtil.
package com.venus.library.baselibrary.cache

import com.squareup.moshi.JsonClass
import com.venus.library.util.storage.SPUtil

class CommonCacheModel private constructor() {

    @JsonClass(generateAdapter = true)
    data class CommonConfig(var brandName: String? = null)

    fun getCommonConfig(): CommonConfig = SPUtil.getObject(KEY, CommonConfig::class.java) ?: CommonConfig()

    companion object {
        private const val KEY = "common_config"
        private val instance = CommonCacheModel()

        fun getInstance() = instance
    }
}
