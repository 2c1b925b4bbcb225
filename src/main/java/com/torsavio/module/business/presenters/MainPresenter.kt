/*
 * Drives the driver home screen shown by MainActivity. startServicesFor starts location, TCP
 * binding, audio monitoring and the first network loads, then submits startUp to a background
 * executor, which registers this object with EventBus so the @Subscribe methods can react to
 * order, message, lifecycle and work events. inWork picks between asking the server for the
 * driver's work status and asking for current orders. Both paths update UserManager, trigger the
 * audio upload and may reopen the in-service dialog held in orderDialog. Most of their outcomes
 * call notifyAppUpdate, which wakes the thread that checkAppUpdate parked on mLock. release undoes
 * this setup and unregisters from EventBus.
 */
package com.torsavio.module.business.presenters

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.GuardedBy
import androidx.lifecycle.lifecycleScope
import com.fenrano.api.ForegroundHandler
import com.fenrano.api.OrderEntityConverter
import com.fenrano.api.PermissionGuard
import com.fenrano.api.UserManager
import com.fenrano.api.WorkTracker
import com.fenrano.api.formatTailNumber
import com.fenrano.api.nullToEmpty
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.constant.ProtocolCodeGroups.ProtocolCodes
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.event.ClientIdEvent
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import com.torsavio.module.basecommon.event.UnreadMsgEvent
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.ServiceEventSubscriber
import com.torsavio.module.basecommon.tasks.AudioRecorderMonitor
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.utils.location.LocationHelper
import com.torsavio.module.business.R
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.module.business.toptip.AppLifecycleMonitor
import com.torsavio.module.business.toptip.TopTipManager
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.window.FloatWindowManager
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.skio.widget.toast.showErrorToast
import com.skio.widget.toast.showToast
import com.venus.library.appupdate.AppUpdate
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.baselibrary.cache.BuildInfoCacheModel
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.baselibrary.event.NoticeDriveEvent
import com.venus.library.baselibrary.http.LxHttpUtil
import com.venus.library.baselibrary.log.ErrorCheckUtil
import com.venus.library.baselibrary.utils.GlobalTool
import com.venus.library.baselibrary.utils.JumpUtil
import com.venus.library.baselibrary.utils.UmengUtil
import com.venus.library.log.LogUtil
import com.venus.library.recoder.AudioRecorderManager
import com.venus.library.tts.SpeechManager
import com.venus.library.tts.config.Scene
import com.venus.library.tts.config.TtsConfig
import com.venus.library.util.app.ActivityLifecycleManager
import com.venus.library.util.concurrent.GlobalExecutor
import com.venus.library.util.storage.SPUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the screen and API for its whole life. Every request passes activity to LxHttpUtil.exec,
 * and every LiveData observer uses it as lifecycle owner.
 */
class MainPresenter(var activity: MainActivity,val api: LxApi)
{
    /**
     * Stays null until observeViewModel assigns it, so refreshWork, loadWorkWithTts and
     * noticeDriveToWork do nothing before startServicesFor has run.
     */
    private var viewModel: HandleWorkViewModel? = null

    // 音频是否已经上传
    private var audioUploaded = false

    /**
     * Null until showOrderInService first builds a dialog; after that it keeps the last dialog
     * even once dismissed, so the null checks in the two status loaders reach the
     * location-permission check only while no in-service dialog has been built.
     */
    internal var orderDialog: AlertDialog? = null

    private var inBackground = false

    ////阻塞
    private val mLock = Object()

    /**
     * Lets checkAppUpdate run the full update check at most once: the first wake-up with no cached
     * update info clears it, and from then on every wake-up does only the forced-update check.
     */
    private var needCheck = true


    companion object {
        /**
         * Used for log lines, executor names and ErrorCheckUtil markers.
         */
        private var TAG = "MainPresenter"
    }


    /**
     * Runs on the GlobalTool executor submitted last in startServicesFor, so EventBus registration
     * happens off the main thread; non-sticky events posted before it completes are not delivered
     * here, while sticky ones such as ClientIdEvent still arrive on registration.
     */
    private fun startUp(activity: MainActivity) {

        //保活启动
        ForegroundService.start(activity)

        WorkTracker.start()
        EventBus.getDefault().register(this)
        // EventBus throws when the same subscriber is registered twice and ServiceEventSubscriber
        // is one shared value, so registration is guarded; release applies the same check before
        // unregistering.
        if (!EventBus.getDefault().isRegistered(ServiceEventSubscriber)) {
            EventBus.getDefault().register(ServiceEventSubscriber)
        }
        initTts(activity)
    }

    /**
     * Starts work through the view model once location permission is granted; compared with
     * loadWorkWithTts the second argument is false instead of true and the last is fixed to false.
     */
    private fun noticeDriveToWork(activity: MainActivity) {
        PermissionGuard.requestLocationPermissions(activity, true) {
            viewModel?.handleStartWork(activity, false, true, false)
        }
    }

    /**
     * A null response stores a disabled switch, because response?.enable == true is false for
     * null, together with a null rule; failures are ignored.
     */
    private fun queryHealthReportRule() {
        LxHttpUtil.exec(api.queryHealthReportRule(), activity,
            success = { response ->
                UserManager.instance.setHealthReportEnable(response?.enable == true)
                UserManager.instance.setHealthReportRule(response?.rule)
            },
            httpError = { e -> },
            apiError = { e -> }
        )
    }

    ///加载概览
    fun loadTodaySummary() {
        // Called for each HomePageDataEvent; a null body leaves the shown summary unchanged and
        // errors are ignored.
        LxHttpUtil.exec(api.getTodaySummary(), activity,
            success = {
                if (it != null){
                    activity.showTodaySummary(it)
                }
            },
            httpError = { e -> },
            apiError = { e -> }
        )
    }

    private fun queryNavigationEnableState() {
        // Runs in the activity's lifecycle scope, so the 3000 ms delay and the request are
        // cancelled if the activity is destroyed first; the last cached location is read after the
        // delay, and with no location or no city code nothing is requested.
        activity.lifecycleScope.launch {
            delay(3000)

            val location = UserManager.cacheModel.lastLocation
            location?.cityCode?.let {
                LxHttpUtil.exec(api.queryNavigationEnableState(it), activity,
                    success = { response ->
                        response?.otherNevigationSwitchEnable?.let {
                            // Only an explicit false forces the INSIDE navigation type; true or a
                            // null flag leaves the saved choice alone. When no config is stored
                            // yet, a default-constructed NavSettingConfig is saved in its place.
                            if (!it){
                                val navSettingConfig = SPUtil.getObject(Constant.StringKeys.NAV_SETTING_CONFIG, NavSettingConfig::class.java)
                                navSettingConfig?.navType = NavType.INSIDE
                                SPUtil.saveObject(Constant.StringKeys.NAV_SETTING_CONFIG, navSettingConfig ?: NavSettingConfig())
                            }
                        }
                    },
                    httpError = { e -> },
                    apiError = { e -> }
                )
            }
        }
    }

    /**
     * Sticky, so a client id posted before startUp registered this presenter is still delivered at
     * registration time; a null id is skipped and the result of sending it is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getuiClientId(event: ClientIdEvent){
        event.getClientId()?.let {
            LxHttpUtil.exec(api.updateDriverClientId(UpdateDriverClientRequest(it)), activity,
                success = {},
                httpError = { e -> },
                apiError = { e -> }
            )
        }
    }

    ///概览数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homePageDataReceiver(event: HomePageDataEvent) {
        loadTodaySummary()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun noticeDrive(event: NoticeDriveEvent) {
            // Re-enters the permission-gated start-work flow whenever a NoticeDriveEvent arrives.
            noticeDriveToWork(activity)
    }

    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(messageEntity: MessageEntity) {
        // Each incoming MessageEntity marks the user as having a new message before the tip is
        // shown.
        activity.refreshMessageState()
        UserManager.instance.user.newMessageType = true
        activity.showNewMessageTip()
    }

    // app 前后台切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveFront(mFrontBackstage: AppLifecycleMonitor.FrontBackstageEvent) {
        // Foreground hides the float window and clears the navigation speech barrier. Background
        // speaks a reminder only for ONLINE or ON_SERVICE, stays silent for every other status,
        // then shows the float window.
        if (mFrontBackstage.isFront()) {
            LogUtil.i(TAG, "app从后台切到前台")
            inBackground = false
            ForegroundHandler.onAppForeground()
            FloatWindowManager.hide(activity)
            SpeechManager.clearBarrierForScene(Scene.Navigation)
        } else {
            LogUtil.i(TAG, "app从前台切到后台")
            inBackground = true
            val workStatus = UserManager.instance.getWorkStatus()
            when (workStatus) {
                UserEntity.WorkStatus.ONLINE -> SpeechManager.speak(
                    BaseApplication.appContext
                        .getString(R.string.str_switch_to_background_online_tips), Scene.Application
                )
                UserEntity.WorkStatus.ON_SERVICE -> SpeechManager.speak(
                    BaseApplication.appContext
                        .getString(R.string.str_switch_to_background_on_service_tips), Scene.Application
                )
                else -> {}
            }
            FloatWindowManager.show(activity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMainAction(mMainAction: MainAction) {

        // Both ACTION_START_DIRECTLY and ACTION_STOP first reset the work view; the first then
        // re-runs the start flow, while the second asks the view model to stop with autoToWork set
        // to false.
        when (mMainAction.action) {
            MainAction.Action.ACTION_START_DIRECTLY -> {
                stopWork()
                noticeDriveToWork(activity)
            }
            MainAction.Action.ACTION_START -> loadWorkWithTts(activity)
            MainAction.Action.ACTION_STOP -> {
                stopWork()
                refreshWork(activity, false)
            }
        }
    }

    //首页更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnReadMsgUpdate(event: UnreadMsgEvent) {
        activity.updateUnreadMessage()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderCancelled(event: OrderCancelledEvent) {
        val orderStatus = event.orderStatus
        // Statuses 1 to 4 count as active, so a cancel event for them is dropped; for any other
        // status the event is acted on only when its orderNo equals that of the order UserManager
        // currently holds.
        if (isActiveOrderStatus(orderStatus)) {
            return
        } else {
            UserManager.instance.getCurrentOrder().also {
                if (it != null && it.orderNo == event.orderNo) {
                    UserManager.instance.clearCurrentOrder()
                    EventBus.getDefault().post(
                        OrderCancelledProcessingEvent(
                            event.orderNo,
                            event.message,
                            event.orderStatus
                        )
                    )

                    // Closes an in-service dialog left over for the cancelled order; the field
                    // keeps pointing at the dismissed dialog.
                    orderDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    UserManager.instance.onOrderCancelled()
                    event.message?.also {
                        // A message that as a whole matches 尾号 followed by four digits goes
                        // through formatTailNumber before being spoken; any other text is spoken
                        // unchanged on the Push scene with the extra argument 5.
                        val startsWithTailNumber = "尾号\\d{4}.*".toRegex().matches(it)
                        val content = if (startsWithTailNumber) formatTailNumber(it) else it
                        SpeechManager.speak(content, Scene.Push, 5)
                    }
                    // 如果当前页面为首页，则重新进入上班流程
                    val topActivity = ActivityLifecycleManager.getActivityStack().peek()
                    if (topActivity is MainActivity) {
                        noticeDriveToWork(activity)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun systemMsgReceiver(event: SystemMsgEvent) {
        loadMessageList(activity)
        activity.refreshMessageState()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tcpBindSuccess(event: TcpBindSuccessEvent) {
        CheckOrderStatusIntentService.start()
    }


    /**
     * With a local status of UNKNOWN_PASSIVE the server's work status is queried; any other status
     * goes straight to current orders. Both paths call notifyAppUpdate except when an order in
     * service is found. The stack is then cleared down to MainActivity.
     */
    fun inWork() {
        //首页
        if (UserEntity.WorkStatus.UNKNOWN_PASSIVE == UserManager.instance.getWorkStatus()) {
            getDriverWorkStatus(activity)
        } else {
            getCurrentOrders(activity)
        }
        loadMessageList(activity)

        activity.refreshMessageState()
        // 只保留首页，清除栈中其他 activity
        ActivityLifecycleManager.clearStackExcept(listOf(MainActivity::class.java))
    }

    /**
     * Reads the TTS credentials from build info under fixed keys; the callback given to init shows
     * an error toast.
     */
    private fun initTts(activity: MainActivity) {
        val config = TtsConfig(
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_ID"),
                BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_KEY"),
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_APP_SECRET"),
            BuildInfoCacheModel.getInstance().getBuildInfo("TTS_SN"),
            false
        )
        SpeechManager.init(activity, config) { showErrorToast("语音播放功能异常，请重启APP重试") }
    }

    private fun stopWork() {
        activity.resetWorkView()
    }


    /**
     * A non-empty orderNo restores that order into UserManager and shows the in-service dialog. An
     * empty or missing one, or any failure, calls notifyAppUpdate and re-applies the stored work
     * status, and failures also refresh STS.
     */
    private fun getCurrentOrders(activity: MainActivity) {
        ErrorCheckUtil.check(TAG + "-getCurrentOrders", "start")

        LxHttpUtil.exec(api.currentOrders(), activity,
            success = { response ->
                    if(response?.orderNo.isNullOrEmpty()){
                        // The current order number, when there is one, is passed as the exception
                        // list; with no order the list is empty.
                        checkAndUploadAudio(listOf())
                    }
                    else{
                        checkAndUploadAudio(listOf(response?.orderNo.nullToEmpty()))
                    }

                response?.takeIf { it.orderNo.isNotEmpty() }?.let {
                            UserManager.instance.setCurrentOrder(it)
                            showOrderInService(activity, it)
                    } ?: kotlin.run {
                        //如果没有订单的情况
                        notifyAppUpdate("getCurrentOrders empty")
                        // No order is passed here, so an ON_SERVICE status changes nothing; ONLINE
                        // and OFFLINE are set again.
                        applyWorkStatus(UserManager.instance.getWorkStatus())
                    }

                orderDialog?:kotlin.run {
                    // Reached only while orderDialog is still null.
                    PermissionGuard.checkLocationPermission(activity)
                }
            },
            httpError = { error ->
                notifyAppUpdate("getCurrentOrders httpError")
                PermissionGuard.checkLocationPermission(activity)

                ConfigHelper.updateSts()
                applyWorkStatus(UserManager.instance.getWorkStatus())
            },
            apiError = { error ->
                PermissionGuard.checkLocationPermission(activity)
                notifyAppUpdate("getCurrentOrders apiError")
                ConfigHelper.updateSts()
                applyWorkStatus(UserManager.instance.getWorkStatus())
            }
        )
    }

    private fun getAds() {
        // The request with argument 3 goes out at once. The one with argument 2 waits 1500 ms in
        // the lifecycle scope and is dropped if the activity is destroyed meanwhile. Both ignore
        // failures and null bodies.
        LxHttpUtil.exec(api.getAds(3), activity,
            success = { response ->
                response?.let {
                    UmengUtil.stat(R.string.umeng_get_banner)
                    activity.showBannerAds(it)
                }
            },
            apiError = { exception -> },
            httpError = { exception -> }
        )
        activity.lifecycleScope.launch {
            delay(1500L)
            LxHttpUtil.exec(api.getAds(2), activity,
                success = { response ->
                    response?.let {
                        activity.showAds(it)
                    }
                },
                httpError = { exception -> },
                apiError = { exception -> }
            )
        }
    }


    /**
     * Server status 0 maps to offline, 1 to online, and 2 means an order is attached. Any status
     * other than 2 calls notifyAppUpdate, values outside 0 to 2 do nothing more, and a null
     * response resets the work status before doing the same.
     */
    private fun getDriverWorkStatus(activity: MainActivity) {
        ErrorCheckUtil.check(TAG + "-getDriverWorkStatus", "start")
        LxHttpUtil.exec(api.queryDriverWorkStatus(), activity,
            success = { response ->
                    checkAndUploadAudio(listOf(response?.orderNo.nullToEmpty()))

                response?.let {
                            if (it.status != 2) {
                                notifyAppUpdate("getDriverWorkStatus success")
                            }
                            when (it.status) {
                                0 -> UserManager.instance.setOffline() // 离线
                                1 -> UserManager.instance.setOnline() // 在线
                                2 -> {
                                    // An active order is converted from the status response and
                                    // restored. Otherwise an OrderCancelledEvent is posted; a null
                                    // orderStatus becomes 9, which isActiveOrderStatus rejects, so
                                    // orderCancelled goes on to clear the held order when its
                                    // number matches.
                                    if (isActiveOrderStatus(it.orderStatus)) {
                                        val entity = OrderEntityConverter.fromDriverStatus(it)
                                        UserManager.instance.setCurrentOrder(entity)
                                        showOrderInService(activity, entity)
                                    } else {
                                        EventBus.getDefault().post(
                                            OrderCancelledEvent(
                                                it.orderNo,
                                                null,
                                                it.orderStatus ?: 9
                                            )
                                        )
                                    }
                                }
                            }
                } ?: kotlin.run {
                    notifyAppUpdate("getDriverWorkStatus empty")
                    UserManager.instance.resetWorkStatus()
                }

                orderDialog?:kotlin.run {
                    PermissionGuard.checkLocationPermission(activity)
                }
                activity.refreshUi()
            },
            httpError = { exception ->
                PermissionGuard.checkLocationPermission(activity)
                notifyAppUpdate("getDriverWorkStatus httpError")
                ConfigHelper.updateSts()
                UserManager.instance.resetWorkStatus()
                activity.refreshUi()
            },
            apiError = { exception ->
                PermissionGuard.checkLocationPermission(activity)
                notifyAppUpdate("getDriverWorkStatus apiError")
                ConfigHelper.updateSts()
                UserManager.instance.resetWorkStatus()
                activity.refreshUi()
            })
    }

    /**
     * observeViewModel must run before bindActivity because it is what assigns this.viewModel.
     * startUp is submitted last to a background executor, so the foreground service, EventBus
     * registration and TTS may come up after this method returns.
     */
    fun startServicesFor(activity: MainActivity, viewModel: HandleWorkViewModel) {
        LocationHelper.instance.create()
        LocationHelper.instance.startLocation()

        observeViewModel(viewModel)
        this.viewModel?.bindActivity(activity)

        loadTools(activity)

        getAds()

        queryNavigationEnableState()

        queryHealthReportRule()

        TcpUtil.instance.bind(activity)
        AudioRecorderMonitor.start(api,activity)
        GlobalTool.getExecutor(TAG).submit {
            startUp(activity)
        }
    }

    /**
     * autoToWork defaults to true; ACTION_STOP passes false. Does nothing before the view model is
     * set.
     */
    fun refreshWork(activity: MainActivity, autoToWork: Boolean = true) {
        viewModel?.stopWork(activity, autoToWork)
    }

    /**
     * Shows the tools only for a non-null body; failures leave the screen as is.
     */
    fun loadTools(activity: MainActivity) {
        LxHttpUtil.exec(api.queryTools(), activity,
            success = {
                it?.let {
                    activity.showTools(it)
                }
            },
            httpError = { exception -> },
            apiError = { exception -> }
        )
    }

    /**
     * Sets audioUploaded before delegating, so every later checkAndUploadAudio call only refreshes
     * STS; listExcept is passed through unchanged.
     */
    private fun uploadAllAudio(listExcept: List<String>) {
        audioUploaded = true
        AudioRecorderManager.getInstance().uploadAllAudio(listExcept)
    }

    /**
     * Parks a CPU-executor thread on mLock until notifyAppUpdate calls notify, then moves to the
     * UI thread for the update check. notify wakes only a thread already waiting, so a
     * notifyAppUpdate that runs before this thread reaches wait does not release it, and each
     * notify releases at most one pending call.
     */
    fun checkAppUpdate() {
        GlobalExecutor.getCPUExecutor(TAG).submit {
            synchronized(mLock) {
                ErrorCheckUtil.check(TAG + "-checkAppUpdate", "before mLock.wait")
                // wait gives up mLock while blocked, which lets notifyAppUpdate enter its
                // synchronized block and wake this thread.
                mLock.wait()// 阻塞
                ErrorCheckUtil.check(TAG + "-checkAppUpdate", "after mLock.wait")

                activity.runOnUiThread {
                    val instance = AppUpdate.instance()
                    if (needCheck && instance.getAppUpdateInfo() == null) {
                        instance.checkUpdate(activity, false)
                        needCheck = false
                    } else {
                        instance.checkForceUpdate(activity, false)
                    }
                }
            }
        }
    }


    /**
     * Undoes what startServicesFor and startUp set up: TCP binding, tracking, speech, location,
     * tips, the foreground service, UserManager, both EventBus registrations, the float window,
     * the running flag, the executors and the audio monitor.
     */
    fun release(context: Context) {
        TcpUtil.instance.unbind(context)
        WorkTracker.stop()
        SpeechManager.stop()
        SpeechManager.release()
        LocationHelper.instance.destroy()

        TopTipManager.getInstance().clear()

        ForegroundService.stop(context)
        UserManager.instance.release()
        EventBus.getDefault().unregister(this)
        if (EventBus.getDefault().isRegistered(ServiceEventSubscriber)) {
            EventBus.getDefault().unregister(ServiceEventSubscriber)
        }
        FloatWindowManager.hide(context)
        HandleWorkViewModel.setRunning(
            false
        )
        GlobalExecutor.destroy()
        AudioRecorderMonitor.stop()
    }



    /**
     * ONLINE and OFFLINE call the matching UserManager setter, ON_SERVICE stores orderEntity only
     * when one is given, and other statuses are ignored; every call in this class leaves
     * orderEntity out.
     */
    private fun applyWorkStatus(workStatus: UserEntity.WorkStatus, orderEntity: OrderEntity? = null) {
        when (workStatus) {
            UserEntity.WorkStatus.ONLINE -> UserManager.instance.setOnline()
            UserEntity.WorkStatus.OFFLINE -> UserManager.instance.setOffline()
            UserEntity.WorkStatus.ON_SERVICE -> orderEntity?.also { UserManager.instance.setCurrentOrder(it) }
            else -> {}
        }
    }

    /**
     * Stores the view model and subscribes with the activity as lifecycle owner, so the observers
     * stop when it is destroyed. A second call would add a second set of observers.
     */
    private fun observeViewModel(viewModel: HandleWorkViewModel?) {
        this.viewModel = viewModel

        viewModel?.orderLiveData?.observe(activity) { o ->
            o?.let {
                showOrderInService(activity, it)
            }
        }

        viewModel?.ttsEnabledLiveData?.observe(activity) {
            activity.refreshUi()
        }

        // Every result resets the work status and refreshes the UI first. CODE_102006, CODE_102007
        // and CODE_102008 then stay silent, while any other non-null result shows its msg when
        // present.
        viewModel?.resultLiveData?.observe(activity) { response ->

            val code = response?.code
            UserManager.instance.resetWorkStatus()
            activity.refreshUi()

            if (code == ProtocolCodes.CODE_102006 || code == ProtocolCodes.CODE_102007 || code == ProtocolCodes.CODE_102008) {
                // 这些错误码不提示
            } else if (response != null) {
                response.msg?.also {
                    showToast(it)
                }
            }
        }
        viewModel?.stopWorkLiveData?.observe(activity) {
            activity.refreshUi()
        }
        viewModel?.messageLiveData?.observe(activity) {
            showToast(it)
        }
        // Each protocol value opens the secure-protocol route, with the value passed under
        // EXTRA_SECURE_PROTOCOL.
        viewModel?.protocolLiveData?.observe(activity) {
            JumpUtil.gotoPath(
                "/app/secure_protocol", extras = mapOf(
                    "EXTRA_SECURE_PROTOCOL" to it
                )
            )
        }

    }


    /**
     * useTts defaults to false, which is what ACTION_START uses.
     */
    fun loadWorkWithTts(activity: MainActivity, useTts: Boolean = false) {
        PermissionGuard.requestLocationPermissions(activity, true) {
            viewModel?.handleStartWork(activity, true, true, useTts)
        }
    }

    //首页消息请求
    fun loadMessageList(activity: MainActivity) {
        // Passes the body to showMessageList even when it is null; failures are ignored.
        LxHttpUtil.exec(api.getMessageList(1,1), activity,
            success = {
                activity.showMessageList(it)
            },
            httpError = { exception -> },
            apiError = { exception -> }
        )
    }


    /**
     * Returns early for a destroyed or finishing activity, where a dialog cannot be shown. A new
     * dialog is built only when none exists or the last one is hidden, so calls while it is
     * showing keep the first order's listener.
     */
    private fun showOrderInService(activity: MainActivity, orderEntity: OrderEntity) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        // 1、当弹框已经显示时，不在弹框
        if (orderDialog == null || orderDialog?.isShowing?.not() == true) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage(activity.getString(R.string.str_restore_on_service))
            builder.setPositiveButton(activity.getString(R.string.btn_confirm), null)
            builder.setCancelable(false)
            orderDialog = builder.create()

            orderDialog?.show()
            // The button exists only after show(), and setting its listener directly, instead of
            // through the builder, keeps a click from dismissing the dialog on its own.
            orderDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(
                OrderInServiceClickListener(this, activity, orderEntity)
            )
        }
    }

    /**
     * The first call uploads. When the OSS bucket name is empty, STS is refreshed first and the
     * upload runs in its callback. Once audioUploaded is set, every later call only refreshes STS.
     */
    private fun checkAndUploadAudio(listExcept: List<String>) {
        if (audioUploaded) {
            ConfigHelper.updateSts()
            return
        }
        if (EnvConfigManager.getOssBucketName().isEmpty()) {
            ConfigHelper.updateSts {
                uploadAllAudio(listExcept)
            }
            return
        }
        uploadAllAudio(listExcept)
    }

    /**
     * Statuses 1 through 4 are active; null and any other value, such as the 9 that
     * getDriverWorkStatus substitutes for a missing status, are not.
     */
    private fun isActiveOrderStatus(orderStatus: Int?): Boolean {
        return orderStatus == 1
                || orderStatus == 2
                || orderStatus == 3
                || orderStatus == 4
    }

    /**
     * notify must be called while holding the monitor, hence the synchronized block. It wakes one
     * thread waiting in checkAppUpdate, or none if no thread is waiting; the tag only labels the
     * ErrorCheckUtil record.
     */
    @GuardedBy("mLock")
    private fun notifyAppUpdate(tag: String?) {
        synchronized(mLock) {
            ErrorCheckUtil.check(TAG + "-notifyAppUpdate", tag)
            mLock.notify() // 解除阻塞
        }
    }


}
