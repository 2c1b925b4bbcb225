/*
 * Robolectric tests of the sign-in path, screen by screen. Each screen is built from the intent
 * the previous screen started, which `next` takes. Entering a number or code makes requests to
 * `api`, which apiStandIn points EnvConfigManager at and resets. Verification codes are read back
 * from `api`, and the outcome is checked in UserManager's saved user. Because `next` removes the
 * intent it returns, each call must follow the action that starts exactly that screen.
 */
package com.torsavio.module.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.fenrano.api.PermissionGuard
import com.fenrano.api.UserManager
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.support.apiStandIn
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.utils.JumpUtil
import com.venus.library.baselibrary.utils.RouterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs once per test instance, so every test starts with the API reset and the base URL
     * pointed at it.
     */
    private val api = apiStandIn()

    private fun next(): Intent {
        // Screens may be started after network answers posted back from other threads. So this
        // idles the looper repeatedly, for up to waitFor's default of 5000 ms, until any activity
        // start is pending. Only then does it take that start.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // Checks the target before building. An intent with no component makes `!!` throw.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun LoginFormActivity.enter(text: String) {
        findViewById<EditText>(R.id.et_input).setText(text)
        findViewById<TextView>(R.id.btn_submit).performClick()
        // Idles only once. Screens started later by network answers are awaited by `next`.
        waitFor { true }
    }

    private fun LoginFormActivity.error() = findViewById<TextView>(R.id.tv_error).text.toString()

    @Test
    fun splashLeadsThroughSignInToHome() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // With no user signed in, the splash is expected to start the mobile entry screen. The
        // number entered there leads to the code screen.
        open(LoginMobileActivity::class.java, next()).enter("13800000001")
        val code = open(LoginCodeActivity::class.java, next())
        // codeFor gives the code the API issued for that number. `!!` fails the test if no code
        // was requested.
        code.enter(api.codeFor("13800000001")!!)

        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertEquals("1001", UserManager.instance.user.uid)
        // A second splash, now with a saved user, must go straight to MainActivity.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("signed in: straight home", MainActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun anUnknownNumberRegistersAndSignsIn() {
        val mobile = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // This number leads to RegisterActivity instead of the code screen. Entering its code
        // there both registers and signs in.
        mobile.enter("13900000009")
        open(RegisterActivity::class.java, next()).enter(api.codeFor("13900000009")!!)

        assertEquals(MainActivity::class.java.name, next().component!!.className)
        // The saved token must equal the token the API holds for the new driver.
        assertEquals(UserManager.instance.user.token, api.driver("13900000009").token)
    }

    @Test
    fun malformedInputIsNotSentAndAWrongCodeIsRefused() {
        val mobile = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // A 7-digit number is refused on the screen. The empty request list shows no request was
        // sent.
        mobile.enter("1380000")
        assertEquals(mobile.getString(R.string.login_mobile_invalid), mobile.error())
        assertTrue(api.requests.isEmpty())

        mobile.enter("13800000001")
        val code = open(LoginCodeActivity::class.java, next())
        // A code containing a letter is also refused locally, with the local invalid message.
        code.enter("12a")
        assertEquals(code.getString(R.string.login_code_invalid), code.error())
        // Picks a code sure to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        code.enter(if (api.codeFor("13800000001") == "000000") "111111" else "000000")
        // The local message appears at once, so this waits for a different, non-empty error, which
        // is the server's answer.
        waitFor { code.error().isNotEmpty() && code.error() != code.getString(R.string.login_code_invalid) }
        assertEquals("验证码错误", code.error())
        assertFalse(UserManager.instance.isLogin)
    }

    @Test
    fun routesNameTheLoginScreensAndUndeclaredPathsAreOnlyKept() {
        // These names are the screens on which PermissionGuard skips its checks.
        assertTrue(PermissionGuard.getLoginActivityNames().toList()
            .containsAll(listOf("LoginMobileActivity", "LoginCodeActivity", "RegisterActivity")))
        // Per the test name, no screen declares this route. The String value goes into the extras
        // with putString.
        JumpUtil.gotoPath("/order/operation", extras = mapOf("ORDER_NO_EXTRA" to "o-1"))
        // The postcard is kept in lastPostcard even though it found no screen.
        assertEquals("o-1", RouterUtil.lastPostcard!!.extras.getString("ORDER_NO_EXTRA"))
        // No activity start is pending, because the route has no screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }
}
