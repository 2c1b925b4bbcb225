/*
 * Drives a driver going on and off duty. handleStartWork chains a protocol check, a current-order
 * query and the start-work request into one Single. stopWork sends the stop request, and each of
 * these runs through LxHttpUtil.exec against the caller's lifecycle. Results reach the screen only
 * through the MutableLiveData fields: a found order, a protocol still needing consent, the TTS
 * flag, error codes and messages. startWork and stopWork turn off UserManager's driver-info
 * fetching, and the exec callbacks turn it back on. The companion object keeps protocolChecked
 * shared across instances, so once the check passes, later starts go straight to the order query.
 */
package com.torsavio.module.business.viewmodel

import android.app.Dialog
import android.content.Context

import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import com.fenrano.api.DMapUtils
import com.fenrano.api.PermissionDialogs
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.constant.ProtocolCodeGroups.ProtocolCodes
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.ResultEntity
import com.skio.widget.dialog.loading.LoadingDialog
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.cache.CommonCacheModel
import com.venus.library.baselibrary.entity.UserEntity.AuthStatus
import com.venus.library.baselibrary.event.TokenExpiredEvent
import com.venus.library.baselibrary.http.HttpResult
import com.venus.library.baselibrary.http.LxHttpUtil
import com.venus.library.baselibrary.utils.JumpUtil
import com.venus.library.covid.gotoReportEdit
import com.venus.library.covid.gotoReportResult
import com.venus.library.http.entity.VenusApiException
import com.venus.library.http.extens.async
import com.venus.library.tts.SpeechManager
import com.venus.library.tts.config.Scene
import com.venus.library.util.app.ActivityLifecycleManager

import io.reactivex.Single

import org.greenrobot.eventbus.EventBus

/**
 * All network calls go through the injected api, and every public method needs a context that is
 * also a LifecycleOwner for LxHttpUtil.exec.
 */
class HandleWorkViewModel constructor(var api: LxApi) : ViewModel() {

    /**
     * Posted when the order query returns an order with a non-empty orderNo; the start chain then
     * never completes.
     */
    var orderLiveData = MutableLiveData<OrderEntity>()

    /**
     * Receives the useTts argument after a successful start, whether it was true or false.
     */
    var ttsEnabledLiveData = MutableLiveData<Boolean>()

    /**
     * Carries the code and message of a failed protocol, order or start-work request.
     */
    var resultLiveData = MutableLiveData<ResultEntity>()

    /**
     * Receives whatever stopWork's request returns on success.
     */
    var stopWorkLiveData = MutableLiveData<Any?>()

    var messageLiveData = MutableLiveData<String>()

    /**
     * Posted when the protocol stored under key 101 has not been granted; the start chain stops
     * there.
     */
    var protocolLiveData = MutableLiveData<DriverProtocolResponse>()

    /**
     * Disables driver-info fetching before sending; the exec callbacks of the caller re-enable it.
     * With no cached location, all three coordinate fields are null.
     */
    private fun startWork(): Single<HttpResult<Any>> {
        UserManager.instance.setFetchDriverInfoEnabled(false)
        val request =
            CoordinateRequest(
                UserManager.cacheModel.lastLocation?.longitude,
                UserManager.cacheModel.lastLocation?.latitude,
                UserManager.cacheModel.lastLocation?.let { cur ->
                    DMapUtils.d2c(cur)
                }
            )
        return api.startWork(request).async()
    }

    /**
     * Resolves to one of three outcomes. An existing order is stored and posted, and Single.never
     * keeps exec's success callback from running. No order falls through to startWork. A failed
     * response becomes an error that exec routes to its error callbacks.
     */
    private fun queryCurrentOrders(
        showLoading: Boolean,
        context: Context?
    ): Single<HttpResult<Any>> {
        return api.currentOrders()
            .async()
            .withLoading((if (showLoading && context is ComponentActivity) LoadingDialog.create(context, null) else null))
            .flatMap { result ->
                if (result.isSuccess) {
                    val data = result.data
                    // An order with an empty orderNo counts as no order, so work is started.
                    if (data != null && data.orderNo.isNotEmpty()) {
                        UserManager.instance.setCurrentOrder(data)
                        orderLiveData.postValue(data)
                        return@flatMap Single.never<HttpResult<Any>>()
                    } else {
                        return@flatMap startWork()
                    }
                } else {
                    // A null response code is reported as -1.
                    return@flatMap Single.error<HttpResult<Any>>(VenusApiException(result.code ?: -1, result.msg))
                }
            }
    }

    /**
     * Runs the current-order query for an online driver: an order goes to orderLiveData, none
     * starts work again; failures post resultLiveData.
     */
    fun queryCurrentOrders(context: Context?) {
        // Always runs without a loading dialog. Both failure callbacks re-enable driver-info
        // fetching before posting, so the flag is restored on every outcome.
        LxHttpUtil.exec(
            queryCurrentOrders(false, context),
            context as LifecycleOwner,
            { UserManager.instance.setFetchDriverInfoEnabled(true) },
            { error ->
                UserManager.instance.setFetchDriverInfoEnabled(true)
                resultLiveData.postValue(ResultEntity(error.errorCode, error.msg))
            },
            { error ->
                UserManager.instance.setFetchDriverInfoEnabled(true)
                resultLiveData.postValue(ResultEntity(error.code, error.msg))
            })
    }

    /** The home screen that drives this view model is running. */
    fun bindActivity(activity: ComponentActivity) {
        // Only sets the shared running flag; the activity is not kept.
        setRunning(true)
    }

    /**
     * Only an ungranted entry under key 101 stops the chain. A granted or missing entry marks the
     * check as passed and continues. A null body or failed response continues without marking it,
     * so the next start checks again.
     */
    private fun checkDriverProtocol(showLoading: Boolean, context: Context?): Single<HttpResult<Any>>? {
        return api.getDriverProtocol()
            .async()
            .flatMap { result ->
                if (result.isSuccess) {
                    val data = result.data
                    if (data != null) {
                        val protocol = data[101]
                        if (protocol != null) {
                            if (!protocol.hasGranted()) {
                                protocolLiveData.postValue(protocol)
                                return@flatMap Single.never<HttpResult<Any>>()
                            }
                        }
                        // The only place the flag becomes true inside this class.
                        protocolChecked = true
                        return@flatMap queryCurrentOrders(showLoading, context)
                    } else {
                        return@flatMap queryCurrentOrders(showLoading, context)
                    }
                } else {
                    return@flatMap queryCurrentOrders(showLoading, context)
                }
            }
    }

    /**
     * Does nothing if no activity is in the foreground. The again flag switches both the message
     * and the confirm text to the repeat variants.
     */
    private fun showReportPrompt(again: Boolean = false) {
        ActivityLifecycleManager.getForegroundActivity()?.let {
            val message: String
            val confirm: String
            if (!again) {
                message = it.getString(R.string.prompt_daily_health_report)
                confirm = it.getString(R.string.str_goto_report)
            } else {
                message = it.getString(R.string.prompt_daily_health_report_repeat)
                confirm = it.getString(R.string.str_goto_upload)
            }
            PermissionDialogs.showPermissionDialog(
                it,
                message,
                confirm
            ) {
                // Passes the same again flag to the report screen, and a single space when the
                // brand name is null.
                JumpUtil.gotoReportEdit(
                    again,
                    CommonCacheModel.getInstance().getCommonConfig().brandName ?: " "
                )
            }
        }
    }

    /**
     * A missing car number triggers a separate driver-info load that runs alongside the start
     * chain rather than before it.
     */
    fun handleStartWork(
        context: Context?,
        showLoading: Boolean = true,
        again: Boolean = false,
        useTts: Boolean = false
    ) {
        val carNo = UserManager.instance.getDriverInfo().carNo
        if (carNo.isNullOrEmpty()) {
            loadDriverInfo(context)
        }
        // The protocol check is skipped once it has passed, for example after an earlier
        // successful start in the same process.
        val source: Single<HttpResult<Any>>?
        if (!protocolChecked) {
            source = checkDriverProtocol(showLoading, context)
        } else {
            source = queryCurrentOrders(showLoading, context)
        }
        if (source != null) {
            LxHttpUtil.exec(
                source,
                context as LifecycleOwner,
                {
                    UserManager.instance.setFetchDriverInfoEnabled(true)
                    // Continuous location starts only after the whole chain succeeds, that is,
                    // after the start-work request itself returned.
                    UserManager.instance.startContinueLocation()
                    if (useTts) {
                        // Both prompts are handed to the TTS initializer as callbacks; the first
                        // uses a localized string, the second a fixed one.
                        UserManager.instance.startTTSInitialization(
                            api,
                            context as LifecycleOwner,
                            {
                                val prompt = context.getString(R.string.prompt_protect_covid_19_when_start_work)
                                SpeechManager.speak(prompt, Scene.Application, 5)
                            },
                            {
                                val prompt = "系统正在为您加速派单"
                                SpeechManager.speak(prompt, Scene.Application)
                            })
                    }
                    ttsEnabledLiveData.postValue(useTts)
                },
                { error ->
                    UserManager.instance.setFetchDriverInfoEnabled(true)
                    resultLiveData.postValue(ResultEntity(error.errorCode, error.msg))
                },
                { error ->
                    UserManager.instance.setFetchDriverInfoEnabled(true)
                    // Three codes add a report prompt or a jump to the report result before the
                    // usual post; any other code is only posted to resultLiveData.
                    when(error.code) {
                        ProtocolCodes.CODE_102006 -> {
                            showReportPrompt()
                        }
                        ProtocolCodes.CODE_102007 -> {
                            showReportPrompt(true)
                        }
                        ProtocolCodes.CODE_102008 -> {
                            JumpUtil.gotoReportResult()
                        }
                    }
                    resultLiveData.postValue(ResultEntity(error.code, error.msg))
                })
        }
    }

    /**
     * Builds the same coordinate request as startWork from the last cached location.
     */
    fun stopWork(context: Context?, showLoading: Boolean = false) {
        val location = UserManager.cacheModel.lastLocation
        val request =
            CoordinateRequest(
                location?.longitude,
                location?.latitude,
                location?.let { cur ->
                    DMapUtils.d2c(cur)
                }
            )

        UserManager.instance.setFetchDriverInfoEnabled(false)
        LxHttpUtil.exec(
            api.stopWork(request),
            context as LifecycleOwner,
            (if (showLoading && context is ComponentActivity) LoadingDialog.create(context, null) else null),
            {
                UserManager.instance.setFetchDriverInfoEnabled(true)
                // The stop announcement is spoken only when showLoading is set, so silent stops
                // stay silent.
                if (showLoading) {
                    val content = BaseApplication.appContext
                        .getString(R.string.str_stop_order)
                    SpeechManager.speak(content, Scene.Application)
                }
                // Local stop handling runs before observers of stopWorkLiveData are told.
                UserManager.instance.onWorkStopped()
                stopWorkLiveData.postValue(it)
            },
            {
                UserManager.instance.setFetchDriverInfoEnabled(true)
                messageLiveData.postValue(it.msg)
            },
            {
                UserManager.instance.setFetchDriverInfoEnabled(true)
                messageLiveData.postValue(it.msg)
            }
        )
    }

    /**
     * Loads driver info and sorts by audit status; both failure callbacks are empty, so errors are
     * dropped silently.
     */
    fun loadDriverInfo(context: Context?) {
        LxHttpUtil.exec(
            api.getDriverInfo(),
            context as LifecycleOwner,
            {
                // A null body is ignored, so nothing is saved and no event is posted.
                if (it != null) {
                    val status = it.auditStatus
                    val processing = AuthStatus.AUTH_PROCESSING.state
                    val failure = AuthStatus.AUTH_FAIL.state
                    val none = AuthStatus.NO_AUTH.state
                    // A null status fails all three checks, so the info is saved. For example, a
                    // status equal to the AUTH_FAIL state posts TokenExpiredEvent(false) instead
                    // of saving.
                    if (status?.equals(processing) == true ||
                        status?.equals(failure) == true ||
                        status?.equals(none) == true) {
                        EventBus.getDefault().post(TokenExpiredEvent(false))
                    } else {
                        UserManager.instance.saveDriverInfo(entity = it, reportPosition = false)
                    }
                }
            },
            {

            },
            {

            }
        )
    }

    // Shows the dialog on the main thread while the request is subscribed and dismisses it when it ends.
    private fun <T> Single<T>.withLoading(dialog: Dialog?): Single<T> {
        // doFinally dismisses the dialog after success, error or disposal alike.
        return this.subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { dialog?.show() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog?.dismiss() }
    }

    companion object {

        /**
         * Lives for the whole process and is shared by every instance; setProtocolChecked(false)
         * forces the next start to run the protocol check again.
         */
        private var protocolChecked = false

        fun isProtocolChecked(): Boolean {
            return protocolChecked
        }

        fun setProtocolChecked(checked: Boolean) {
            protocolChecked = checked
        }

        /**
         * Only written here, through setRunning.
         */
        private var running = false

        fun setRunning(running: Boolean) {
            this.running = running
        }
    }
}
