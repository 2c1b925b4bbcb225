/*
 * Robolectric tests for the presenter behind MainActivity. They cover what home starts and fetches
 * on setup, how it restores or cancels a current order, and how it reacts to EventBus actions,
 * cancellations, going to the background, push messages and start results. They also cover the
 * update check, the navigation setting and what destroying home releases. home() builds the
 * activity and waits until its presenter is registered on EventBus, since events posted earlier
 * would be missed. The shared push server is configured through EnvConfigManager and reset when
 * each test instance is made, while api records requests, logs and stored objects. The init block
 * releases speech and grants location, storage and audio permissions before any activity is built.
 */
package com.torsavio.module.business

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.torsavio.module.basecommon.config.NavType
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.event.ClientIdEvent
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.log.LogMessages
import com.torsavio.module.basecommon.log.PhoneCallEvent
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.torsavio.module.basecommon.service.ServiceEventSubscriber
import com.torsavio.module.business.model.entity.ResultEntity
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.module.business.toptip.AppLifecycleMonitor.FrontBackstageEvent
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.ui.window.WindowSuspendService
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.entity.UserEntity.WorkStatus
import com.venus.library.baselibrary.event.NoticeDriveEvent
import com.venus.library.baselibrary.utils.RouterUtil
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.recoder.AudioRecorderManager
import com.venus.library.tts.SpeechManager
import com.venus.library.util.storage.SPUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import standin.PushStandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = apiStandIn()
    /**
     * One push server is shared by all tests here: the app's TCP address is pointed at its port,
     * and its state is reset before this test uses it.
     */
    private val push = PushStandIn.shared.also { EnvConfigManager.setTcp("localhost", it.port); it.reset() }
    private val driver = signIn(api)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Collects OrderCancelledEvent through on() while a test is registered.
     */
    private val events = ArrayList<Any>()

    @Subscribe
    fun on(event: OrderCancelledEvent) {
        events += event
    }

    init {
        SpeechManager.release()
        EnvConfigManager.setOssBucketName("")
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
    }

    /**
     * Keeps the controller so that tearDown and the tests can drive its lifecycle.
     */
    private fun home(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { EventBus.getDefault().isRegistered(controller.get().presenter) }
        return controller.get()
    }

    @After
    fun tearDown() {
        // Tests that never call home() leave controller unset, and some tests destroy home
        // themselves, so both cases are checked before tearing down.
        if (::controller.isInitialized && !controller.get().isDestroyed) controller.pause().stop().destroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        drain() // a LiveData post left queued would hold the shared holders' later posts
    }

    private fun count(request: String) = api.requests.count { it == request }

    private fun spoken() = ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { tts: TextToSpeech -> shadowOf(tts).spokenTextList } ?: emptyList<String>()

    /**
     * Advances the main looper's clock, running delayed tasks that fall due within that time.
     */
    private fun idleMain(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun homeStartsItsServicesAndShowsTheServerData() {
        val home = home()
        // Setup is complete once the version check has been sent and the app has connected to the
        // push server.
        waitFor { count("GET /app/version") == 1 && push.connectedClients() == 1 }

        assertEquals("unknown status is asked for", 1, count("GET /driver/work-status"))
        assertEquals(WorkStatus.OFFLINE, UserManager.instance.getWorkStatus())
        assertEquals("true", SPUtil.getString(Constant.StringKeys.PROMPT_HEALTH_REPORT))
        assertEquals(2, home.findViewById<ListView>(R.id.list_tools).adapter.count)
        // ForegroundService is the first service that home starts.
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("今日 6 单，收入 321.50 元，在线 245 分钟", home.findViewById<TextView>(R.id.tv_summary).text.toString())
        // The ads dialog appears once two seconds of delayed work have run.
        idleMain(2)
        waitFor { ShadowDialog.getLatestDialog() is AdvertisementsDialog }
        // A ringing call state makes the app log a phone call event, which shows up in api.logs by
        // its description.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086")
        waitFor { api.logs.any { it.optString("content").contains(PhoneCallEvent.RINGING.desc) } }
        // 61 seconds cover one minute of the periodic driver info fetch; the started services are
        // then drained into a list for the check.
        idleMain(61)
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue("driver info is fetched each minute", GetUserInfoIntentService::class.java.name in started)
    }

    @Test
    fun anOrderInServiceIsRestoredAndOtherRecordingsUploaded() {
        UserManager.instance.setOffline()
        driver.orderNo = "o-1"
        driver.orderStatus = 3
        // Recordings are written for the current order and for another order. Only the other one
        // is uploaded, under driver-audio plus its order number and file name.
        val audio = AudioRecorderManager.getInstance().audioDir()
        listOf("o-1", "o-2").forEach { File(audio, "$it/a.aac").apply { parentFile!!.mkdirs(); writeText(it) } }
        home()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog && api.storedObjects.isNotEmpty() }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.str_restore_on_service), shadowOf(dialog).message.toString())
        assertEquals(setOf("driver-audio/o-2/a.aac"), api.storedObjects.keys)
        // With an order to restore, home neither asks for the work status nor checks for an
        // update.
        assertEquals(0, count("GET /driver/work-status"))
        // Confirming opens the order operation route with the order number and dismisses the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("/order/operation", RouterUtil.lastPostcard!!.path)
        assertEquals("o-1", RouterUtil.lastPostcard!!.extras.getString("ORDER_NO_EXTRA"))
        assertFalse(dialog.isShowing)
        assertEquals(0, count("GET /app/version"))
    }

    @Test
    fun statusTwoRestoresAnActiveOrderAndCancelsAnEndedOne() {
        EventBus.getDefault().register(this)
        driver.orderNo = "o-7"
        // Status 6 ends the order, so home posts its cancellation.
        driver.orderStatus = 6
        home()
        waitFor { events.isNotEmpty() }
        assertEquals("o-7", (events[0] as OrderCancelledEvent).orderNo)
        controller.pause().stop().destroy()

        // After the work status is reset, a second home treats status 2 as active: the order is
        // saved and the restore dialog is shown.
        UserManager.instance.resetWorkStatus()
        driver.orderStatus = 2
        home()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("o-7", UserManager.instance.getCurrentOrder()!!.orderNo)
    }

    @Test
    fun mainActionsAndNoticesStartAndStopWork() {
        UserManager.instance.setOffline()
        home()
        EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START))
        waitFor { driver.workStatus == 1 }
        EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_STOP))
        waitFor { driver.workStatus == 0 }
        assertTrue("a stop from an action is silent", spoken().none { it == app.getString(R.string.str_stop_order) })
        EventBus.getDefault().post(NoticeDriveEvent())
        waitFor { driver.workStatus == 1 }
        // Reset on the driver record so the wait below sees ACTION_START_DIRECTLY start work a
        // third time.
        driver.workStatus = 0
        EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))
        waitFor { driver.workStatus == 1 }
        assertEquals(3, count("POST /work/start"))
    }

    @Test
    fun onlyTheHeldOrderIsCancelledThenWorkResumes() {
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 3))
        home()
        EventBus.getDefault().register(this)
        val bus = EventBus.getDefault()
        // A cancel for another order and a cancel for the held order while it is still in status 3
        // both leave the held order in place.
        bus.post(OrderCancelledEvent("o-2", "另一单", 6))
        bus.post(OrderCancelledEvent("o-1", "仍在服务", 3))
        waitFor { true }
        assertEquals("o-1", UserManager.instance.getCurrentOrder()!!.orderNo)

        // A status 6 cancel of the held order clears it, starts work again and speaks the message
        // with its digits separated by spaces.
        bus.post(OrderCancelledEvent("o-1", "尾号1234的乘客取消了订单", 6))
        waitFor { count("POST /work/start") == 1 }
        assertNull(UserManager.instance.getCurrentOrder())
        assertTrue(spoken().contains("尾号1 2 3 4的乘客取消了订单"))
        assertEquals("o-1", events.filterIsInstance<OrderCancelledProcessingEvent>().single().orderNo)
    }

    @Test
    fun backgroundSpeaksByStatusAndShowsTheWindowFrontHidesIt() {
        UserManager.instance.setOffline()
        home()
        // Home is built offline and the status is then set online, so the background tip is the
        // online one.
        UserManager.instance.setOnline()
        EventBus.getDefault().post(FrontBackstageEvent(false))
        waitFor { true }
        assertEquals(app.getString(R.string.str_switch_to_background_online_tips), spoken().last())
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(WindowSuspendService::class.java.name in started)
        // Coming back to the front stops the window service.
        EventBus.getDefault().post(FrontBackstageEvent(true))
        assertEquals(WindowSuspendService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun eventsRefreshTheirPartsOfHome() {
        // Posted sticky before home exists, so the presenter receives it on registering and sends
        // the client id to the driver record.
        EventBus.getDefault().postSticky(ClientIdEvent("cid-1"))
        UserManager.instance.setOffline()
        val home = home()
        waitFor { driver.clientId == "cid-1" && count("GET /messages") == 1 }
        EventBus.getDefault().removeStickyEvent(ClientIdEvent::class.java)
        val bus = EventBus.getDefault()
        // Each event triggers one more fetch: today's summary and the message list, respectively.
        bus.post(HomePageDataEvent())
        bus.post(SystemMsgEvent())
        waitFor { count("GET /summary/today") == 2 && count("GET /messages") == 2 }
        val unread = { home.findViewById<TextView>(R.id.tv_unread).text.toString() }
        // Counts stored messages on a worker thread and blocks for the result.
        val stored = { java.util.concurrent.Executors.newSingleThreadExecutor().submit<Int> {
            com.torsavio.module.basecommon.db.AppDatabase.getDatabase(app).pushMessageDao().getAll().size
        }.get().toString() }
        // The unread badge shows the number of stored messages.
        waitFor { push.connectedClients() == 1 && unread() == stored() }
        // A pushed message sets the new-message flag and shows its marker; once the message is
        // stored, the badge matches the new count.
        push.push(ServiceEventSubscriber.TYPE_MESSAGE, """{"messageNo":"m-9","title":"新消息"}""", false)
        waitFor { UserManager.instance.user.newMessageType }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tv_new_message).visibility)
        waitFor { unread() == stored() }
        // A TCP bind success starts the order status check service.
        bus.post(TcpBindSuccessEvent())
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toList()
        assertTrue(CheckOrderStatusIntentService::class.java.name in started)
    }

    @Test
    fun startResultsResetTheStatusAndOnlyLoudCodesAreToasted() {
        val home = home()
        waitFor { count("GET /app/version") == 1 }
        // Setting value on the main thread runs the observer at once: code 102007 resets the
        // status to UNKNOWN_PASSIVE without a toast, while 500 is shown as a toast.
        home.viewModel.resultLiveData.value = ResultEntity(102007, "健康上报")
        assertEquals(WorkStatus.UNKNOWN_PASSIVE, UserManager.instance.getWorkStatus())
        assertNull(ShadowToast.getTextOfLatestToast())
        home.viewModel.resultLiveData.value = ResultEntity(500, "服务繁忙")
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUpdateCheckRunsOnceThenOnlyForcedOnes() {
        UserManager.instance.setOffline()
        val home = home()
        waitFor { count("GET /app/version") == 1 && count("GET /orders/current") == 1 }
        // Neither this call nor inWork, which fetches the current order again, sends a second
        // version request. The sleeps give any such background request time to go out before
        // counting.
        home.presenter.checkAppUpdate()
        Thread.sleep(200)
        home.presenter.inWork()
        waitFor { count("GET /orders/current") == 2 }
        Thread.sleep(300)
        waitFor { true }
        assertEquals(1, count("GET /app/version"))
    }

    @Test
    fun aCurrentOrderWithoutNumberCountsAsNoOrder() {
        UserManager.instance.setOffline()
        // An empty order number is handled as no order.
        driver.orderNo = ""
        home()
        waitFor { count("GET /app/version") == 1 }
        assertEquals(WorkStatus.OFFLINE, UserManager.instance.getWorkStatus())
    }

    @Test
    fun aCityWithoutOtherNavigatorsForcesTheBuiltInOne() {
        // For this city code no other navigator is offered, so after four seconds the saved BAIDU
        // setting is replaced by the built-in one.
        UserManager.cacheModel.saveLocation(VenusLocation(cityCode = "310100"))
        SPUtil.saveObject("nav_setting_config", NavSettingConfig(NavType.BAIDU))
        home()
        idleMain(4)
        waitFor { SPUtil.getObject("nav_setting_config", NavSettingConfig::class.java)!!.navType == NavType.INSIDE }
    }

    @Test
    fun destroyingHomeReleasesWhatItStarted() {
        val home = home()
        waitFor { push.connectedClients() == 1 }
        // Destroying home disconnects from the push server, unregisters the presenter, stops both
        // services it started and logs the exit.
        controller.pause().stop().destroy()
        waitFor { push.connectedClients() == 0 }
        assertFalse(EventBus.getDefault().isRegistered(home.presenter))
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toList()
        assertTrue(stopped.containsAll(listOf(ForegroundService::class.java.name, WindowSuspendService::class.java.name)))
        waitFor { api.logs.any { it.optString("content").contains(LogMessages.EXIT_APP) } }
    }
}
