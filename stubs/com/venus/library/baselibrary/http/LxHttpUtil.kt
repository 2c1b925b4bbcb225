// Stand-in for the maker's http library: runs a call for a lifecycle owner and hands its outcome to
// success (data), httpError (transport failure) or apiError (an answer that is not success).
package com.venus.library.baselibrary.http

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.venus.library.http.entity.VenusApiException
import com.venus.library.http.entity.VenusHttpException
import com.venus.library.http.extens.async
import com.venus.library.http.extens.bindLifecycle
import io.reactivex.Single
import retrofit2.HttpException

object LxHttpUtil {

    fun <T> exec(
        single: Single<HttpResult<T>>,
        owner: LifecycleOwner,
        success: (T?) -> Unit,
        httpError: (VenusHttpException) -> Unit,
        apiError: (VenusApiException) -> Unit
    ) = exec(single, owner, null, success, httpError, apiError)

    fun <T> exec(
        single: Single<HttpResult<T>>,
        owner: LifecycleOwner,
        dialog: Dialog?,
        success: (T?) -> Unit,
        httpError: (VenusHttpException) -> Unit,
        apiError: (VenusApiException) -> Unit
    ) {
        dialog?.show()
        single.toObservable().async()
            .bindLifecycle(owner, Lifecycle.Event.ON_DESTROY)
            .doFinally { dialog?.dismiss() }
            .subscribe({ result ->
                if (result.isSuccess) success(result.data)
                else apiError(VenusApiException(result.code ?: -1, result.msg))
            }, { e ->
                when (e) {
                    is VenusApiException -> apiError(e)
                    is HttpException -> httpError(VenusHttpException(e.code(), e.message(), e))
                    else -> httpError(VenusHttpException(-1, e.message, e))
                }
            })
    }
}
