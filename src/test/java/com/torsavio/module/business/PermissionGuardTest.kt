/*
 * Robolectric tests of PermissionGuard, run from a resumed AdvertisementActivity. Each test calls
 * the guard, and `answer` then plays out the PermissionActivity screen the guard started, granting
 * the chosen permissions. The test then checks the dialogs shown, the intents started from `host`,
 * how often the success callback raised `succeeded`, and LocationStateHolder's live data. `answer`
 * must come only after a guard call that started a screen, because it takes the next started
 * intent from `host`. Permissions granted on the shadow application stay held for the rest of that
 * test, so later calls in the same test see them.
 */
package com.torsavio.module.business

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.widget.TextView
import com.fenrano.api.PermissionGuard
import com.torsavio.module.basecommon.utils.location.LocationStateHolder
import com.torsavio.module.business.ui.activity.AdvertisementActivity
import com.torsavio.module.login.LoginMobileActivity
import com.torsavio.module.support.waitFor
import com.venus.library.permission.PermissionActivity
import com.venus.library.tts.SpeechManager
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PermissionGuardTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * setup() takes the host through create, start and resume, so the guard treats it as a live
     * screen. Intents it starts are read back with shadowOf(host).
     */
    private val host = Robolectric.buildActivity(AdvertisementActivity::class.java).setup().get()
    /**
     * Counts how many times the guard's success callback ran. JUnit makes a new instance for each
     * test, so every test starts at 0.
     */
    private var succeeded = 0

    /** Answers the permission screen the guard opened; returns the permissions it asked for. */
    private fun answer(vararg granted: String): Array<String> {
        // nextStartedActivity removes the intent it returns, so each call to `answer` sees the
        // next screen started. If the guard started nothing, the value is null and the next line
        // throws.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
        // The asked list is read from the intent extra, so the returned array is exactly what the
        // guard requested, in its order.
        val asked = intent.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS)!!
        // Granting on the shadow application makes later permission checks see these as held. The
        // result array alone would not change what the app reports.
        shadowOf(app).grantPermissions(*granted)
        // Builds one result per asked permission. For example, asked [FINE, STORAGE, AUDIO] with
        // granted [FINE] gives [GRANTED, DENIED, DENIED].
        screen.onRequestPermissionsResult(1, asked, asked.map { if (it in granted) PERMISSION_GRANTED else PERMISSION_DENIED }.toIntArray())
        // Idles the main looper once, so callbacks and dialogs posted by the result handling run
        // before the caller asserts.
        waitFor { true }
        return asked
    }

    /**
     * Reads the message of the most recently shown dialog. It throws if no dialog was shown or the
     * dialog has no tv_message view.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun loginScreensAreNotChecked() {
        // Calling the guard from a login screen must start no permission screen and must never run
        // the callback. The names of the login screens are checked in SignInTest.
        val login: Activity = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        PermissionGuard.checkLocationPermission(login) { succeeded++ }
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(0, succeeded)
        // The PermissionActivity is only built, not set up, since isPermissionActivity only needs
        // the instance.
        assertTrue(PermissionGuard.isPermissionActivity(Robolectric.buildActivity(PermissionActivity::class.java).get()))
    }

    @Test
    fun gpsOffAsksToOpenItAndGoesNoFurther() {
        // With the GPS provider switched off on the shadow LocationManager, the guard must stop at
        // the GPS hint dialog. Its confirm button opens the system location settings.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        PermissionGuard.checkLocationPermission(host) { succeeded++ }
        assertEquals(host.getString(R.string.str_gps_per_hint), dialogText())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).nextStartedActivity.action)
        assertEquals(0, succeeded)
    }

    @Test
    fun locationPermissionsAreAskedOneAtATime() {
        PermissionGuard.checkLocationPermission(host) { succeeded++ }
        // Round 1: nothing is granted. Only fine location is asked, the location hint dialog
        // follows, and the callback does not run.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), answer())
        assertEquals(host.getString(R.string.str_location_per_hint), dialogText())
        assertEquals(0, succeeded)

        PermissionGuard.checkLocationPermission(host) { succeeded++ }
        // Round 2: fine location is granted, so the callback runs once and the live data turns
        // true.
        answer(ACCESS_FINE_LOCATION)
        assertEquals(1, succeeded)
        assertEquals(true, LocationStateHolder.state.locationLiveData.value)

        PermissionGuard.checkLocationPermission(host) { succeeded++ }
        // Round 3: fine is already held on the shadow application, so only coarse location is
        // asked. Granting it raises the count to 2.
        assertArrayEquals(arrayOf(ACCESS_COARSE_LOCATION), answer(ACCESS_COARSE_LOCATION))
        // Round 4: both permissions are held, so no screen is started. The callback runs after the
        // looper idles, giving the total of 3.
        PermissionGuard.checkLocationPermission(host) { succeeded++ }
        waitFor { true }
        assertEquals(3, succeeded)
        assertEquals("already held: no forced request", false, LocationStateHolder.state.locationLiveData.value)
    }

    @Test
    fun theGroupRequestAnswersEachDenial() {
        SpeechManager.release()
        // The group request asks for fine location, storage and recording together. Only fine
        // location is granted here, so storage and recording are each denied.
        PermissionGuard.requestLocationPermissions(host, true) { succeeded++ }
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO), answer(ACCESS_FINE_LOCATION))

        // With fine location granted, the callback runs once even though the other two were
        // denied.
        assertEquals(1, succeeded)
        val dialogs = ShadowDialog.getShownDialogs()
        assertTrue(dialogs.any { it.findViewById<TextView>(R.id.tv_message)?.text == host.getString(R.string.str_storage_per_hint) })
        // Each denial gets its own answer: storage gets a hint dialog, and recording gets an
        // AlertDialog, which is the last one shown.
        assertTrue("the recorder dialog", dialogs.last() is android.app.AlertDialog)
        val tts: TextToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The recorder answer also speaks exactly one text, the recorder description, through the
        // last TextToSpeech instance.
        assertEquals(listOf(host.getString(R.string.str_desc_of_recorder_permission)), shadowOf(tts).spokenTextList)
        // No location hint appears, because fine location was granted.
        assertFalse(dialogs.any { it.findViewById<TextView>(R.id.tv_message)?.text == host.getString(R.string.str_location_per_hint) })
    }
}
