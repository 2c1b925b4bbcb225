/*
 * Robolectric run of the launch flow against ApiStandIn over HTTP and PushStandIn over TCP on
 * localhost. After SplashActivity is built, next picks up each activity the app starts in turn;
 * the mobile and code pages are filled and clicked through submit, which snapshots each page
 * first, and the code comes from codeFor for that number. The run ends on MainActivity once its
 * summary text is set.
 */
package com.torsavio.module

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.login.LoginCodeActivity
import com.torsavio.module.login.LoginMobileActivity
import com.torsavio.module.support.waitFor
import com.venus.library.baselibrary.config.EnvConfigManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.ApiStandIn
import standin.PushStandIn
import java.io.File

/**
 * The start (README): the stand-ins on this machine, then the app from its launcher through
 * sign-in to the home screen, printing each screen and saving it as a PNG under target/screens.
 * Run on its own: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits until a start intent is queued, then takes it off the queue and builds type from it,
     * so its extras reach the new activity; type, not the intent, picks the class.
     */
    private fun <T : Activity> next(type: Class<T>): T {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Depth-first over visible views: a hidden group drops its whole subtree and blank TextViews
     * are skipped; EditText is a TextView, so typed input is listed too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: ${texts(root).joinToString(" | ")}")
        // Sizes are held at 1 or more because createBitmap rejects a width or height of 0, which a
        // view not yet laid out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Named by simple class name, so a second snapshot of one activity replaces the first.
        val file = File("target/screens/${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun Activity.submit(text: String) {
        findViewById<EditText>(R.id.et_input).setText(text)
        show(this)
        findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun start() {
        val api = ApiStandIn.shared
        EnvConfigManager.setBaseUrl(api.url)
        EnvConfigManager.setTcp("localhost", PushStandIn.shared.port)
        val mobile = System.getProperty("driver.mobile", "13800000001")

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        next(LoginMobileActivity::class.java).submit(mobile)
        // The !! fails the run if codeFor returns null for this number.
        next(LoginCodeActivity::class.java).submit(api.codeFor(mobile)!!)
        val home = next(MainActivity::class.java)
        waitFor { home.findViewById<TextView>(R.id.tv_summary).text.isNotEmpty() }
        show(home)
    }
}
