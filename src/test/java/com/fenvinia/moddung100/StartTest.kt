/*
 * Launches the app the way the launcher does and checks the start sequence. The application object
 * is Metrica, and activation logs the API key. The splash shows the app name, and after at least
 * 3.5 s of real time Main replaces it. Activity tracking then logs Main's start.
 */
package com.fenvinia.moddung100

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launchRunsMetricaThenSplashThenMainAfterDelay() {
        val device = Device()
        val launched = System.currentTimeMillis()
        val splash = device.launch()

        assertTrue(device.app is Metrica)
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg.endsWith("YOUR_APPMETRICA_API_KEY") })
        assertTrue(splash is SplashScreenActivity)
        assertEquals(device.app.getString(R.string.app_name), (splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)

        // settle returns once the top screen is no longer the splash, or after 10 s.
        val main = device.settle(10_000)
        assertTrue(main is Main)
        // Main must not appear before 3500 ms of real time have passed.
        assertTrue(System.currentTimeMillis() - launched >= 3500)
        assertTrue(splash.isFinishing)
        // Activity auto-tracking noted the new screen.
        assertTrue(ShadowLog.getLogsForTag("AppMetrica").any { it.msg.endsWith(Main::class.java.name) })
    }
}
