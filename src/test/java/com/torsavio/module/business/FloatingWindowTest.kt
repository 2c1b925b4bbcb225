/*
 * Robolectric tests for the floating window that WindowSuspendService adds through the window
 * manager: when it appears, what taps do for each work status, and how a drag snaps to an edge and
 * is remembered. show() builds and starts the service, then picks the SuspendWindowLayout out of
 * the views held by the shadow window manager. touch() dispatches MotionEvents straight to that
 * layout and then advances the main looper by 100 ms so posted work runs. One ShadowAppTask is
 * registered with ActivityManager at construction, and its hasMovedToFront tells whether a tap
 * brought the app back.
 */
package com.torsavio.module.business

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import com.fenrano.api.UserManager
import com.torsavio.module.business.toptip.AppLifecycleMonitor.FrontBackstageEvent
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.torsavio.module.business.ui.window.WindowSuspendService
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import com.venus.library.util.storage.SPUtil
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingWindowTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = apiStandIn()
    private val driver = signIn(api)
    private val task = ShadowAppTask.newInstance().also {
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(it))
    }
    /**
     * Set by show() and directly by the first test; tearDown destroys only the latest one.
     */
    private var service: ServiceController<WindowSuspendService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        drain()
    }

    private fun show(): SuspendWindowLayout? {
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers the start command.
        service = Robolectric.buildService(WindowSuspendService::class.java).create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service!!.get().getSystemService(Context.WINDOW_SERVICE)).views
        // Null when the service added no layout, which the permission test asserts.
        return windows.filterIsInstance<SuspendWindowLayout>().firstOrNull()
    }

    private fun SuspendWindowLayout.touch(vararg steps: Triple<Int, Float, Float>) {
        // Every event of one gesture shares the same down time and event time.
        val now = SystemClock.uptimeMillis()
        steps.forEach { (action, x, y) -> dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0).apply { setLocation(x, y) }) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The tests tap at y 60 on the window body and at y 10 on the strip, which acts without
     * sending any request.
     */
    private fun SuspendWindowLayout.tap(y: Float) = touch(Triple(MotionEvent.ACTION_DOWN, 20f, y), Triple(MotionEvent.ACTION_UP, 20f, y))

    private fun SuspendWindowLayout.status() = findViewById<TextView>(R.id.tv_status).text.toString()

    @Test
    fun goingToBackgroundShowsTheWindowOnlyWithTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(true)
        UserManager.instance.setOffline()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The presenter must be registered before the event is posted, or the event is missed.
        waitFor { EventBus.getDefault().isRegistered(home.get().presenter) }
        EventBus.getDefault().post(FrontBackstageEvent(false))
        // Takes the window service's intent from the started services, skipping the others queued
        // by home's setup.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == WindowSuspendService::class.java.name }
        service = Robolectric.buildService(WindowSuspendService::class.java, intent).create().startCommand(0, 1)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service!!.get().getSystemService(Context.WINDOW_SERVICE)).views
        assertEquals(app.getString(R.string.str_window_start), windows.filterIsInstance<SuspendWindowLayout>().single().status())
        home.pause().stop().destroy()

        // Second half: with no overlay permission, show() finds no window, and the service opens
        // the overlay permission settings and stops itself. Here service is the one that show()
        // just built.
        service!!.destroy()
        ShadowSettings.setCanDrawOverlays(false)
        assertEquals(null, show())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
    }

    @Test
    fun tapsActByWorkStatusAndRepeatsAreIgnored() {
        ShadowSettings.setCanDrawOverlays(true)
        UserManager.instance.setOffline()
        val window = show()!!
        window.tap(60f)
        // An immediate second tap is ignored as a repeat, so only one start request goes out.
        window.tap(60f)
        waitFor { window.status() == app.getString(R.string.str_status_online) }
        assertEquals(1, api.requests.count { it == "POST /work/start" })
        assertFalse(shadowOf(task).hasMovedToFront())

        driver.orderNo = "o-5"
        // 600 ms pass before the next tap so it is not ignored as a repeat; with the order set
        // above, the driver now has a current order to fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        window.tap(60f)
        // While online with a current order, a tap saves that order and brings the app forward.
        waitFor { shadowOf(task).hasMovedToFront() }
        assertEquals("o-5", UserManager.instance.getCurrentOrder()!!.orderNo)
    }

    @Test
    fun theStripAndAnOrderInServiceBringTheAppBack() {
        ShadowSettings.setCanDrawOverlays(true)
        UserManager.instance.setOffline()
        show()!!.tap(10f)
        assertTrue(shadowOf(task).hasMovedToFront())
        assertTrue(api.requests.isEmpty())
    }

    @Test
    fun aDragSnapsToTheNearerEdgeAndIsRememberedATapDoesNotMove() {
        ShadowSettings.setCanDrawOverlays(true)
        // An order in status 3 puts the driver on service before the window shows.
        UserManager.instance.setCurrentOrder(com.torsavio.module.basecommon.response.order.OrderEntity("o-2", 3))
        val window = show()!!
        val params = { window.layoutParams as WindowManager.LayoutParams }
        val start = params().x
        window.tap(60f)
        assertEquals(start, params().x)
        assertTrue("on service: a tap brings the app back", shadowOf(task).hasMovedToFront())
        // Lets the repeat window pass so the drag is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

        window.touch(Triple(MotionEvent.ACTION_DOWN, 10f, 60f), Triple(MotionEvent.ACTION_MOVE, 250f, 300f), Triple(MotionEvent.ACTION_UP, 250f, 300f))
        val width = app.getSystemService(WindowManager::class.java).defaultDisplay.width
        // Released at x 250, the window is expected at the right edge with a 10 px margin: display
        // width minus window width minus 10.
        assertEquals(width - window.measuredWidth - 10, params().x)
        val dragged = params().x
        // Destroying the service saves x under WINDOW_X, and the next show() places the window at
        // that x.
        service!!.destroy()
        assertEquals(dragged, SPUtil.getInt("WINDOW_X", -1))
        assertEquals(dragged, (show()!!.layoutParams as WindowManager.LayoutParams).x)
    }
}
