package com.torsavio.module.support

import android.os.Looper
import com.fenrano.api.UserManager
import com.venus.library.baselibrary.config.EnvConfigManager
import com.venus.library.baselibrary.entity.UserEntity
import org.robolectric.Shadows.shadowOf
import standin.ApiStandIn

/** The API stand-in, reset to its seed, with the app pointed at it. */
fun apiStandIn(): ApiStandIn = ApiStandIn.shared.also {
    // Points the app at this server before the state left by earlier tests is cleared.
    EnvConfigManager.setBaseUrl(it.url)
    it.reset()
}

/** Signs the seeded driver in, as the login screens do. */
fun signIn(api: ApiStandIn, mobile: String = "13800000001"): ApiStandIn.Driver {
    val driver = api.driver(mobile)
    UserManager.instance.saveUser(UserEntity(driver.token, driver.uid, mobile))
    return driver
}

/** Runs the main looper until the condition holds (work on other threads posts back to it). */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    // The looper is idled before each check, so waitFor { true } idles it exactly once.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Fails the test as an AssertionError after the timeout, not by hanging.
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** Lets work still in flight at the end of a test land in it, not in the next one. */
fun drain() {
    // Gives background threads time to post their results, then idles once to run them.
    Thread.sleep(300)
    waitFor { true }
}
