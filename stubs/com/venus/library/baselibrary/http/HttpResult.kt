// Stand-in for the maker's http library: the server's answer envelope.
package com.venus.library.baselibrary.http

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HttpResult<T>(val code: Int? = null, val msg: String? = null, val data: T? = null) {
    val isSuccess: Boolean get() = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
