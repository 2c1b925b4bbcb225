/*
 * Tests TcpUtil against PushStandIn on localhost and the ApiStandIn HTTP server: who may bind, how
 * pushes become events through ServiceEventSubscriber, and which location report each work status
 * sends. The test instance subscribes on EventBus and gathers bind, cancel and message events in
 * events. Each test signs in, waits in bound until TcpUtil and the push server both see one
 * connection, then reads what the server received; tearDown unbinds and unregisters, since
 * TcpUtil, EventBus and the push server are shared across tests.
 */
package com.torsavio.module.basecommon

import android.Manifest
import com.fenrano.api.UserManager
import com.garvidor.didi.protobuf.AppPage
import com.garvidor.didi.protobuf.ReportStatus
import com.squareup.wire.Wire
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.event.HomePageDataEvent
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.SystemMsgEvent
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.torsavio.module.basecommon.service.ServiceEventSubscriber
import com.torsavio.module.basecommon.tcp.NettyMsgFactory
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.entity.UserEntity
import com.venus.library.baselibrary.event.NoticeDriveEvent
import com.venus.library.location.common.entity.VenusLocation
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PushStandIn
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class TcpUtilTest {

    private val app = RuntimeEnvironment.getApplication()
    private val api = apiStandIn()
    /**
     * Runs for each test instance: points the TCP endpoint at this server's port and calls reset
     * before any test body.
     */
    private val push = PushStandIn.shared.also {
        EnvConfigManager.setTcp("localhost", it.port)
        it.reset()
    }
    private val tcp = TcpUtil.instance
    /**
     * A CopyOnWriteArrayList, so subscribers on other threads can append while the test reads.
     */
    private val events = CopyOnWriteArrayList<Any>()
    /**
     * mark 5 is expected back as the report's sequence.
     */
    private val fix = VenusLocation(latitude = 31.23, longitude = 121.47, provider = "gps", locationTime = 1700000000000L, mark = 5)

    @Subscribe
    fun onBound(event: TcpBindSuccessEvent) {
        events += event
    }

    @Subscribe
    fun onCancelled(event: OrderCancelledEvent) {
        events += event
    }

    @Subscribe
    fun onMessage(message: MessageEntity) {
        events += message
    }

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        EventBus.getDefault().register(this)
        // Registered per test because pushes reach these events through it; tearDown removes both
        // subscribers.
        EventBus.getDefault().register(ServiceEventSubscriber)
    }

    @After
    fun tearDown() {
        tcp.unbind(app)
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().unregister(ServiceEventSubscriber)
        drain()
    }

    private fun bound() {
        tcp.bind(app)
        // Both sides must see exactly one connection, so a second client left connected would
        // stall this.
        waitFor { tcp.isConnected() && push.connectedClients() == 1 }
    }

    private fun reports(count: Int): List<ReportStatus> {
        waitFor { push.received.size >= count }
        // Decodes every received body, not just the first count.
        return push.received.map { Wire().parseFrom(it.body, ReportStatus::class.java) }
    }

    @Test
    fun bindsOnlyASignedInDriverThatTheServerKnows() {
        // An empty user is not bound; the sleep gives a connect attempt time to appear before the
        // check.
        UserManager.instance.saveUser(UserEntity())
        tcp.bind(app)
        Thread.sleep(200)
        assertFalse(tcp.isConnected())

        UserManager.instance.saveUser(UserEntity("forged", "1001"))
        tcp.bind(app)
        // A user the server does not know starts GetUserInfoIntentService and still does not
        // connect.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals(GetUserInfoIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertFalse(tcp.isConnected())

        // After a real sign-in the bind connects and posts TcpBindSuccessEvent.
        signIn(api)
        bound()
        waitFor { events.any { it is TcpBindSuccessEvent } }
    }

    @Test
    fun aConfirmedPushIsStoredAndPostedOnlyWhenItsAckIsSent() {
        signIn(api)
        bound()
        val body = """{"messageNo":"p-1","title":"派单奖励","summary":"今日完成 10 单奖励 50 元"}"""
        val id = push.push(ServiceEventSubscriber.TYPE_MESSAGE, body, confirm = true)
        // confirm = true asks for an ack, and the test waits for both the posted MessageEntity and
        // the ack of id.
        waitFor { events.any { it is MessageEntity } && push.acks.contains(id) }

        push.push(ServiceEventSubscriber.TYPE_MESSAGE, body, confirm = false)
        // p-1 is sent again without confirm, then p-2 with confirm, and the clients are dropped at
        // once; the checks below expect neither to be posted.
        push.push(ServiceEventSubscriber.TYPE_MESSAGE, body.replace("p-1", "p-2"), confirm = true)
        push.dropClients()
        // The sleeps around the disconnect give late posts and writes time to land before
        // counting.
        Thread.sleep(300)
        waitFor { !tcp.isConnected() }
        Thread.sleep(300)
        waitFor { true }
        assertEquals("a repeat and an unacked push are not posted", 1, events.count { it is MessageEntity })
        val stored = Executors.newSingleThreadExecutor().submit<List<MessageEntity>> {
            AppDatabase.getDatabase(app).pushMessageDao().getAll()
        }.get()
        // Only p-1 is stored; the filter ignores rows that are not from this test's p- messages.
        assertEquals(listOf("p-1"), stored.map { it.messageNo }.filter { it!!.startsWith("p-") })
    }

    @Test
    fun otherPushesBecomeTheirEvents() {
        signIn(api)
        bound()
        val seen = CopyOnWriteArrayList<Any>()
        val listener = object {
            @Subscribe fun on(e: NoticeDriveEvent) { seen += e }
            @Subscribe fun on(e: HomePageDataEvent) { seen += e }
            @Subscribe fun on(e: SystemMsgEvent) { seen += e }
        }
        EventBus.getDefault().register(listener)
        push.push(ServiceEventSubscriber.TYPE_ORDER_CANCELLED, """{"orderNo":"o-3","message":"乘客取消","orderStatus":6}""", false)
        // These three types go out with empty JSON bodies; only the event class and its order are
        // checked.
        listOf(ServiceEventSubscriber.TYPE_NOTICE_DRIVE, ServiceEventSubscriber.TYPE_SUMMARY_CHANGED, ServiceEventSubscriber.TYPE_SYSTEM_MESSAGE)
            .forEach { push.push(it, "{}", false) }
        waitFor { seen.size == 3 && events.any { it is OrderCancelledEvent } }
        EventBus.getDefault().unregister(listener)
        // The cancel push's message text comes back on the event.
        assertEquals("乘客取消", events.filterIsInstance<OrderCancelledEvent>().single().message)
        assertEquals(listOf(NoticeDriveEvent::class, HomePageDataEvent::class, SystemMsgEvent::class), seen.map { it::class })
    }

    @Test
    fun eachWorkStatusSendsItsReport() {
        signIn(api)
        bound()
        // Online, offline, then an order at status 3 give TYPE_ONLINE, TYPE_OFFLINE and
        // TYPE_SERVICE, one report each in that order.
        UserManager.instance.setOnline()
        tcp.reportLocation(fix)
        UserManager.instance.setOffline()
        tcp.reportLocation(fix)
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 3))
        tcp.reportLocation(fix)

        val bodies = reports(3)
        assertEquals(listOf(NettyMsgFactory.TYPE_ONLINE, NettyMsgFactory.TYPE_OFFLINE, NettyMsgFactory.TYPE_SERVICE), push.received.map { it.type })
        assertEquals(31.23, bodies[0].locations[0].lat, 0.0)
        assertEquals(121.47, bodies[0].locations[0].lng, 0.0)
        assertEquals(5, bodies[0].sequence)
        assertEquals("1001", bodies[1].deviceId)
        assertEquals(AppPage.IN_SERVICE, bodies[2].appPage)
        assertEquals(3, bodies[2].eventCount)
    }

    @Test
    fun noReportForOtherDriversEndedOrdersOrUnknownStatus() {
        signIn(api)
        bound()
        // Five attempts and one expected frame: a reset status, orders at 9 and 0, and online with
        // driverStatus 2 send nothing; online with driverStatus 1 sends TYPE_ONLINE.
        UserManager.instance.resetWorkStatus()
        tcp.reportLocation(fix)
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 9))
        tcp.reportLocation(fix)
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 0))
        tcp.reportLocation(fix)
        UserManager.instance.setOnline()
        UserManager.instance.saveUser(UserManager.instance.user.also { it.driverStatus = 2 })
        tcp.reportLocation(fix)
        UserManager.instance.saveUser(UserManager.instance.user.also { it.driverStatus = 1 })
        tcp.reportLocation(fix)

        reports(1)
        // The sleep leaves room for a late frame before the exact list is checked.
        Thread.sleep(200)
        assertEquals(listOf(NettyMsgFactory.TYPE_ONLINE), push.received.map { it.type })
    }

    @Test
    fun aFailedInServiceReportIsSentAgainOnceBoundAgain() {
        signIn(api)
        bound()
        push.dropClients()
        waitFor { !tcp.isConnected() }
        // With the connection down, the in-service report is stored in tcpMsgDao as one row
        // instead of being sent.
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 3))
        tcp.reportLocation(fix)
        val dao = AppDatabase.getDatabase(app).tcpMsgDao()
        // Counts stored rows on a new worker thread at each call.
        val pending = { Executors.newSingleThreadExecutor().submit<Int> { dao.getAll().size }.get() }
        waitFor { pending() == 1 }
        assertTrue(push.received.isEmpty())

        // Rebinding sends the stored report as TYPE_SERVICE, and then the table empties.
        bound()
        reports(1)
        assertEquals(NettyMsgFactory.TYPE_SERVICE, push.received[0].type)
        waitFor { pending() == 0 }
    }

    @Test
    fun theOrderCheckAfterBindingReportsAHeldOrderThatEnded() {
        // signIn returns the driver record whose order fields the test edits between the two
        // service runs.
        val driver = signIn(api)
        UserManager.instance.setCurrentOrder(OrderEntity("o-1", 3))
        driver.orderNo = "o-1"
        driver.orderStatus = 4
        // With order status 4 the test waits for the work-status request; no cancel event is
        // expected from this run.
        Robolectric.buildService(CheckOrderStatusIntentService::class.java).create().startCommand(0, 1)
        waitFor { api.requests.contains("GET /driver/work-status") }
        Thread.sleep(200)
        // Status 6 on the second run is the one expected to post OrderCancelledEvent for o-1.
        driver.orderStatus = 6
        Robolectric.buildService(CheckOrderStatusIntentService::class.java).create().startCommand(0, 2)
        waitFor { events.any { it is OrderCancelledEvent } }
        val cancelled = events.filterIsInstance<OrderCancelledEvent>()
        assertEquals(listOf("o-1" to 6), cancelled.map { it.orderNo to it.orderStatus })
    }
}
