// Stand-in for the maker's http library: a failed call, as an answer that is not success (code) or a
// transport failure (errorCode).
package com.venus.library.http.entity

class VenusApiException(val code: Int, val msg: String?) : RuntimeException(msg)

class VenusHttpException(val errorCode: Int, val msg: String?, cause: Throwable? = null) : RuntimeException(msg, cause)
