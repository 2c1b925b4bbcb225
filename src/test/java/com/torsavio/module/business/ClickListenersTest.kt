/*
 * Robolectric tests that click the home lists, the ad dialog and ad page, the permission dialog
 * and the change-mobile screens, then check which screen opens and with which extras. List clicks
 * go to rows built straight from each list's adapter. started() reads the opened screen by waiting
 * for a queued intent and then consuming it. Each test instance gets its own api object and
 * signed-in driver, and tearDown destroys any home that was built before it calls drain.
 */
package com.torsavio.module.business

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.fenrano.api.PermissionDialogs
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.response.home.AdEntity
import com.torsavio.module.business.ui.activity.AdvertisementActivity
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.module.login.InputNewMobileActivity
import com.torsavio.module.login.UpdateMobileActivity
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ClickListenersTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = apiStandIn()
    /**
     * The signed-in driver record served by api; the mobile-number test reads it back to see what
     * the screens sent.
     */
    private val driver = signIn(api)
    /**
     * Null unless a test builds MainActivity, so tearDown only tears down a home that exists.
     */
    private var home: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        home?.pause()?.stop()?.destroy()
        drain()
    }

    /**
     * nextStartedActivity removes the intent while peek only looks at it, so each call consumes
     * one started screen. Every click that opens a screen therefore needs its own call, in click
     * order.
     */
    private fun started(): Intent {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun assertOpened(url: String) = assertEquals(url, started().getStringExtra(WebViewActivity.EXTRA_URL))

    /**
     * Builds the row from the adapter with no recycled view, so the click reaches the listeners
     * the adapter set even though the row is never laid out in the list.
     */
    private fun ListView.item(position: Int): View = adapter.getView(position, null, this)

    @Test
    fun homeListsOpenToolsActivitiesAndMessages() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        UserManager.instance.setOffline()
        // Also kept in the field so tearDown can destroy the activity when an assertion fails.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().also { this.home = it }.get()
        // The id may name the ListView itself or a container whose first child is one; both cases
        // return the ListView.
        val list = { id: Int -> home.findViewById<View>(id).let { it as? ListView ?: (it as android.view.ViewGroup).getChildAt(0) as ListView } }
        waitFor { api.requests.contains("GET /orders/current") && list(R.id.list_tools).count == 2 && list(R.id.container_messages).count == 1 && list(R.id.container_activities).count == 1 }
        // Drains intents started during setup, since count() forces the lazy sequence; later
        // started() calls then see only screens opened by the clicks below.
        generateSequence { shadowOf(app).nextStartedActivity }.count()

        list(R.id.list_tools).item(0).performClick()
        assertEquals(UpdateMobileActivity::class.java.name, started().component!!.className)
        list(R.id.list_tools).item(1).performClick()
        assertOpened("https://example.com/school")

        list(R.id.container_activities).item(0).performClick()
        // Activity rows pass their link under a plain link extra, not under the web view's URL
        // extra.
        assertEquals("https://example.com/activity/1", started().getStringExtra("link"))

        // Set first so the assertion after the click shows that opening a message clears it.
        UserManager.instance.user.newMessageType = true
        list(R.id.container_messages).item(0).performClick()
        assertOpened("https://example.com/notice/100")
        assertFalse(UserManager.instance.user.newMessageType)
        list(R.id.container_messages).item(0).findViewById<View>(R.id.tv_summary).performClick()
        assertOpened("https://example.com/notice/100")

        // Runs on a worker thread, and get() blocks until it is done, so the row exists before
        // refreshMessageState reloads the list.
        Executors.newSingleThreadExecutor().submit {
            AppDatabase.getDatabase(app).pushMessageDao().insert(MessageEntity("e-1", "活动", contextType = 1, context = "https://example.com/e/1"))
        }.get()
        home.refreshMessageState()
        val events = list(R.id.container_events)
        waitFor { (0 until events.count).any { (events.adapter.getItem(it) as MessageEntity).messageNo == "e-1" } }
        events.item((0 until events.count).first { (events.adapter.getItem(it) as MessageEntity).messageNo == "e-1" }).performClick()
        assertOpened("https://example.com/e/1")
    }

    @Test
    fun adsOpenTheirLinkAndClose() {
        val ad = AdEntity("新司机奖励", null, "https://example.com/activity/2")
        val host = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        val dialog = AdvertisementsDialog(host, listOf(ad)).apply { show() }
        // Clicking the ad image closes the dialog and then opens the ad's link.
        dialog.findViewById<View>(R.id.iv_ad).performClick()
        assertFalse(dialog.isShowing)
        assertOpened(ad.linkUrl!!)

        AdvertisementActivity.start(host, ad)
        // Built from the intent that AdvertisementActivity.start queued, so the page receives the
        // ad through its extras.
        val page = Robolectric.buildActivity(AdvertisementActivity::class.java, started()).setup().get()
        page.findViewById<View>(R.id.iv_banner).performClick()
        assertOpened(ad.linkUrl!!)
        page.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun thePermissionDialogButtonsConfirmCancelAndClose() {
        val host = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        val calls = ArrayList<String>()
        // Each pass shows a fresh dialog and clicks one button. The close icon dismisses the
        // dialog without calling either callback, which is why three clicks leave only two
        // entries.
        for (button in listOf(R.id.btn_confirm, R.id.btn_cancel, R.id.iv_close)) {
            PermissionDialogs.showConfirmDialog(host, "msg", "ok", "no", { calls += "confirm" }, { calls += "cancel" })
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("confirm", "cancel"), calls)
    }

    @Test
    fun theChangeMobileScreensSaveTheNewNumber() {
        Robolectric.buildActivity(UpdateMobileActivity::class.java).setup().get()
            .findViewById<View>(R.id.btn_submit).performClick()
        // Submitting the first screen opens InputNewMobileActivity, and its queued intent is used
        // to build it.
        val input = Robolectric.buildActivity(InputNewMobileActivity::class.java, started()).setup().get()
        input.findViewById<EditText>(R.id.et_input).setText("13700000007")
        input.findViewById<TextView>(R.id.btn_submit).performClick()
        // The save completes asynchronously and the screen finishes when it is done; after that,
        // both the driver record and the local user hold the new number.
        waitFor { input.isFinishing }
        assertEquals("13700000007", driver.mobile)
        assertEquals("13700000007", UserManager.instance.user.mobile)
    }
}
