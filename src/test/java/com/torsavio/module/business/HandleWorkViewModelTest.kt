/*
 * Robolectric tests for HandleWorkViewModel's start-work and stop-work flows and its driver info
 * loading. They run against LxApi.instance while an api object records requests and a signed-in
 * driver record holds server-side state. Each test calls the view model with a LoginCodeActivity
 * host, then waits for a LiveData value, a request or spoken text. setUp clears the static
 * protocol-checked flag, releases SpeechManager and registers the test on EventBus so
 * onTokenExpired can collect events; tearDown unregisters the test and drains.
 */
package com.torsavio.module.business

import android.speech.tts.TextToSpeech
import android.widget.TextView
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.torsavio.module.login.LoginCodeActivity
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.entity.UserEntity.WorkStatus
import com.venus.library.baselibrary.event.TokenExpiredEvent
import com.venus.library.baselibrary.utils.RouterUtil
import com.venus.library.tts.SpeechManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class HandleWorkViewModelTest {

    private val api = apiStandIn()
    private val activity = Robolectric.buildActivity(LoginCodeActivity::class.java).setup().get()
    private val viewModel = HandleWorkViewModel(LxApi.instance)
    /**
     * Filled only while the test is registered, which is between setUp and tearDown.
     */
    private val expired = ArrayList<TokenExpiredEvent>()

    @Subscribe
    fun onTokenExpired(event: TokenExpiredEvent) {
        expired += event
    }

    @Before
    fun setUp() {
        // The flag is static, so without this reset a protocol granted in one test would skip the
        // protocol request in the next and break the request count asserted later.
        HandleWorkViewModel.setProtocolChecked(false)
        SpeechManager.release()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        drain()
    }

    /**
     * Returns an empty list when no text-to-speech instance has been created yet.
     */
    private fun spoken() = ShadowTextToSpeech.getLastTextToSpeechInstance()
        ?.let { tts: TextToSpeech -> shadowOf(tts).spokenTextList } ?: emptyList<String>()

    @Test
    fun startWorkPutsTheDriverOnlineAndSpeaksBothPrompts() {
        val driver = signIn(api)
        viewModel.handleStartWork(activity, true, false, true)

        // TTS being enabled and two prompts being spoken mark the end of a successful start.
        waitFor { viewModel.ttsEnabledLiveData.value == true && spoken().size == 2 }
        // On the driver record, 1 is online and 0 is offline.
        assertEquals(1, driver.workStatus)
        assertEquals(WorkStatus.ONLINE, UserManager.instance.getWorkStatus())
        assertTrue(UserManager.instance.isFetchDriverInfoEnabled())
        assertEquals(activity.getString(R.string.prompt_protect_covid_19_when_start_work), spoken()[0])
    }

    @Test
    fun anUngrantedProtocolIsPostedAndWorkDoesNotStart() {
        val driver = signIn(api)
        driver.protocolGranted = false
        viewModel.handleStartWork(activity)

        // An ungranted protocol is posted for the screen to handle; the flag stays false and no
        // start request is sent.
        waitFor { viewModel.protocolLiveData.value != null }
        assertFalse(viewModel.protocolLiveData.value!!.hasGranted())
        assertFalse(HandleWorkViewModel.isProtocolChecked())
        assertFalse(api.requests.contains("POST /work/start"))
    }

    @Test
    fun aGrantedProtocolIsNotAskedForAgain() {
        signIn(api)
        viewModel.handleStartWork(activity)
        waitFor { api.requests.contains("POST /work/start") }
        viewModel.handleStartWork(activity)
        // The first start fetches the protocol and sets the flag, so the second start goes
        // straight to the start request.
        waitFor { api.requests.count { it == "POST /work/start" } == 2 }

        assertEquals(1, api.requests.count { it == "GET /driver/protocol" })
    }

    @Test
    fun aCurrentOrderIsSavedAndPostedInsteadOfStarting() {
        val driver = signIn(api)
        driver.orderNo = "o-1"
        driver.orderStatus = 3
        // A current order in status 3 is saved locally, marks the driver on service and is posted
        // instead of sending a start request.
        viewModel.handleStartWork(activity)

        waitFor { viewModel.orderLiveData.value != null }
        assertEquals("o-1", UserManager.instance.getCurrentOrder()!!.orderNo)
        assertEquals(WorkStatus.ON_SERVICE, UserManager.instance.getWorkStatus())
        assertFalse(api.requests.contains("POST /work/start"))
    }

    @Test
    fun aCurrentOrderWithoutNumberStartsWork() {
        // An empty order number is treated as no order, so work starts normally.
        signIn(api).orderNo = ""
        viewModel.handleStartWork(activity)
        waitFor { api.requests.contains("POST /work/start") }
    }

    @Test
    fun healthReportCodesOpenTheReportPromptOrResult() {
        val driver = signIn(api)
        // Each health report state maps to a result code: missing gives 102006 with the daily
        // prompt dialog, redo gives 102007 with the repeat prompt, and review gives 102008 with
        // navigation to the result page.
        driver.healthReport = "missing"
        viewModel.handleStartWork(activity)
        waitFor { viewModel.resultLiveData.value?.code == 102006 }
        assertEquals(activity.getString(R.string.prompt_daily_health_report),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text)

        driver.healthReport = "redo"
        viewModel.handleStartWork(activity)
        waitFor { viewModel.resultLiveData.value?.code == 102007 }
        assertEquals(activity.getString(R.string.prompt_daily_health_report_repeat),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text)

        driver.healthReport = "review"
        viewModel.handleStartWork(activity)
        waitFor { viewModel.resultLiveData.value?.code == 102008 }
        assertEquals("/covid/report_result", RouterUtil.lastPostcard!!.path)
    }

    @Test
    fun transportAndApiErrorsArePostedWithTheirCodes() {
        signIn(api)
        // The HTTP failure status is posted unchanged as the result code.
        api.failWithStatus = 503
        viewModel.handleStartWork(activity)
        waitFor { viewModel.resultLiveData.value != null }
        assertEquals(503, viewModel.resultLiveData.value!!.code)

        api.failWithStatus = null
        UserManager.instance.saveUser(UserManager.instance.user.also { it.token = "unknown" })
        // A token the api does not know produces a 401; the protocol flag is set so the protocol
        // request is skipped.
        HandleWorkViewModel.setProtocolChecked(true)
        viewModel.handleStartWork(activity)
        waitFor { viewModel.resultLiveData.value?.code == 401 }
        assertEquals("登录已失效，请重新登录", viewModel.resultLiveData.value!!.msg)
        // The 401 result leaves fetching driver info enabled.
        assertTrue(UserManager.instance.isFetchDriverInfoEnabled())
    }

    @Test
    fun stopWorkTakesTheDriverOfflineAndSaysSo() {
        val driver = signIn(api)
        driver.workStatus = 1
        var stopped = 0
        // Counts every emission, so the wait below expects exactly one.
        viewModel.stopWorkLiveData.observeForever { stopped++ }
        viewModel.stopWork(activity, true)

        waitFor { stopped == 1 }
        assertEquals(0, driver.workStatus)
        assertEquals(WorkStatus.OFFLINE, UserManager.instance.getWorkStatus())
        assertEquals(listOf(activity.getString(R.string.str_stop_order)), spoken())
        assertFalse("the loading dialog is shown for the call only", ShadowDialog.getLatestDialog().isShowing)

        // A failing stop is reported through messageLiveData.
        api.failWithStatus = 500
        viewModel.stopWork(activity)
        waitFor { viewModel.messageLiveData.value != null }
    }

    @Test
    fun driverInfoIsSavedUnlessTheAuditIsNotPassed() {
        signIn(api)
        viewModel.loadDriverInfo(activity)
        waitFor { UserManager.instance.getDriverInfo().carNo != null }
        assertEquals("沪A12345", UserManager.instance.getDriverInfo().carNo)
        assertTrue(expired.isEmpty())

        // In this test, the second account's audit is not passed. Loading its info posts a
        // TokenExpiredEvent without a tip and leaves the car number saved for the first driver.
        signIn(api, "13800000002")
        viewModel.loadDriverInfo(activity)
        waitFor { expired.isNotEmpty() }
        assertFalse(expired[0].showTip)
        assertEquals("沪A12345", UserManager.instance.getDriverInfo().carNo)
    }
}
