/*
 * Feeds LocationHelper GPS fixes through the shadow LocationManager and checks what each leaves in
 * UserManager's cached last location, LocationStateHolder and the GPS broadcast. deliver sets
 * server time, elapsed realtime and device time per fix, so each test controls the gaps and
 * repeats between fixes. Later tests cover the restart after repeated identical fixes, each home's
 * lifecycle, and the dialog when GPS is lost. Each test runs between create and destroy on the
 * shared helper, and tearDown puts the server clock back.
 */
package com.torsavio.module.basecommon

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.fenrano.api.UserManager
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.utils.location.LocationHelper
import com.torsavio.module.basecommon.utils.location.LocationStateHolder
import com.torsavio.module.business.ui.activity.AdvertisementActivity
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.drain
import com.torsavio.module.support.signIn
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.http.util.VenusTimeManager
import com.venus.library.location.common.entity.VenusLocation
import com.venus.library.util.storage.SPUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.PushStandIn

@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(LocationManager::class.java)
    private val helper = LocationHelper.instance
    /**
     * Fixed once per test, so fix n gets server time base plus n times afterMs: with the default
     * 3000 the first fix is base+3000 and the second base+6000.
     */
    private val base = System.currentTimeMillis()
    /**
     * Counts fixes; the defaults read it before the increment, so the first default fix is
     * latitude 30.0 at device time 1000, the next 31.0 at 1001.
     */
    private var n = 0

    /** Delivers a GPS fix that reaches the device [afterMs] after the previous one. */
    private fun deliver(lat: Double = 30.0 + n, time: Long = 1000L + n, city: String? = null, afterMs: Long = 3000) {
        n++
        VenusTimeManager.INSTANCE.setServerTime(base + n * afterMs)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = 121.47
            this.time = time
            // Elapsed realtime steps 3 s per fix whatever afterMs is.
            elapsedRealtimeNanos = n * 3_000_000_000L
            city?.let { extras = Bundle().apply { putString("cityCode", it) } }
        })
        waitFor { true }
    }

    /**
     * Null until the helper saves a fix.
     */
    private fun last() = UserManager.cacheModel.lastLocation

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        helper.create() // as each home does before it starts location
    }

    @After
    fun tearDown() {
        helper.destroy()
        VenusTimeManager.INSTANCE.setServerTime(System.currentTimeMillis())
    }

    @Test
    fun aFixIsSavedPostedAndBroadcast() {
        helper.startLocation()
        deliver(lat = 31.23, city = "310100")

        assertEquals(31.23, last()!!.latitude, 0.0)
        assertEquals("310100", LocationStateHolder.state.location.value!!.cityCode)
        val broadcast = shadowOf(app).broadcastIntents.last()
        assertEquals(Constant.BroadcastActions.GPS_SIGNAL_CHANGED_ACTION, broadcast.action)
        assertEquals(3, broadcast.getIntExtra("gps", 0))
    }

    @Test
    fun aFixWithinTwoSecondsOfTheLastIsDropped() {
        helper.startLocation()
        deliver(lat = 31.0)
        // This sets server time base+2000 against the first fix's base+3000, under two seconds
        // apart, so latitude 31.0 stays saved.
        deliver(lat = 32.0, afterMs = 1000)
        assertEquals(31.0, last()!!.latitude, 0.0)
    }

    @Test
    fun aMissingCityCodeFallsBackToTheLastFixThenTheHomeAddress() {
        SPUtil.saveObject(Constant.StringKeys.homeAddress, VenusLocation(cityCode = "110100"))
        helper.startLocation()
        // No city code and no earlier fix, so the saved home address 110100 fills it.
        deliver()
        assertEquals("110100", last()!!.cityCode)
        deliver(city = "310100")
        // No city code again; the previous fix's 310100 wins over the home address.
        deliver()
        assertEquals("310100", last()!!.cityCode)
    }

    @Test
    fun theSixtyFirstIdenticalFixRestartsLocation() {
        helper.startLocation()
        // Sixty-one fixes with the same latitude and device time: the first is new and 60 repeat
        // it, so the next delivery is the 61st repeat.
        repeat(61) { deliver(lat = 31.0, time = 5000L) }
        val kept = last()!!.deviceTime
        deliver(lat = 31.0, time = 5000L)
        assertEquals("the 61st identical fix is not saved", kept, last()!!.deviceTime)
        deliver(lat = 33.0)
        assertEquals("updates stop until the retry", 31.0, last()!!.latitude, 0.0)

        // Each check delivers a fresh fix, so this passes once one at 34.0 is saved after the
        // restart.
        waitFor(8000) {
            deliver(lat = 34.0)
            last()!!.latitude == 34.0
        }
    }

    @Test
    fun eachHomeRestartsTheLifecycleThatEndsItsChecks() {
        signIn(apiStandIn())
        EnvConfigManager.setTcp("localhost", PushStandIn.shared.port)
        repeat(2) {
            val home = Robolectric.buildActivity(MainActivity::class.java).setup()
            // The presenter being on EventBus is the sign used here that the home has finished
            // starting.
            waitFor { EventBus.getDefault().isRegistered(home.get().presenter) }
            // Each home is held to leaving the helper's lifecycle at CREATED and moving it to
            // DESTROYED when destroyed; the second pass shows a new home brings it back.
            assertEquals(Lifecycle.State.CREATED, helper.lifecycle.currentState)
            home.pause().stop().destroy()
            assertEquals(Lifecycle.State.DESTROYED, helper.lifecycle.currentState)
        }
        drain()
    }

    @Test
    fun gpsOffStopsTheStartAndGpsLostAsksForIt() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        helper.startLocation()
        deliver()
        // With GPS disabled the start is expected to go nowhere, so no fix is saved.
        assertNull(last())

        val activity = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        helper.startLocation()
        // Turning GPS off after a started location raises the dialog whose tv_message must be
        // str_gps_per_hint.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(com.torsavio.module.basecommon.R.string.str_gps_per_hint),
            ShadowDialog.getLatestDialog().findViewById<TextView>(com.torsavio.module.business.R.id.tv_message).text)
    }
}
