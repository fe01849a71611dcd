/*
 * Tests each screen's toolbar and the navigation between screens. Next leads from Main through the
 * steps to Download. tap("up") clicks the home item and, if the screen handles it, restarts the
 * parent screen with FLAG_ACTIVITY_CLEAR_TOP, which destroys the screens above it.
 */
package com.fenvinia.moddung100

import android.content.Intent
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val device = Device()
    private val appName = device.app.getString(R.string.app_name)

    /**
     * The Up arrow shows only when the DISPLAY_HOME_AS_UP bit is set in displayOptions.
     */
    private fun upShown(screen: AppCompatActivity) = screen.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    @Test
    fun mainIsTitledWithoutUpAndNextOpensFirstStep() {
        val main = device.start(Intent(device.app, Main::class.java)) as Main
        assertEquals(appName, main.findViewById<Toolbar>(R.id.toolbar_top).title)
        assertEquals(false, upShown(main))
        // Main does not take the home click, so nothing is started and Main stays on top.
        assertEquals(Main::class.java, device.tap("up").javaClass)
        assertEquals(FirstStep::class.java, device.tap("button_next").javaClass)
    }

    @Test
    fun stepsAreTitledWithUpLeadOnInTurnAndUpGoesBack() {
        device.start(Intent(device.app, Main::class.java))
        val walk = listOf(FirstStep::class.java, SecondStep::class.java, ThirdStep::class.java, Download::class.java)
        for (next in walk) {
            val screen = device.tap("button_next") as AppCompatActivity
            assertEquals(next, screen.javaClass)
            assertEquals(appName, screen.findViewById<Toolbar>(R.id.toolbar_top).title)
            assertEquals(true, upShown(screen))
        }
        // Going Up walks the screens in the reverse order of the walk.
        for (back in listOf(ThirdStep::class.java, SecondStep::class.java, FirstStep::class.java, Main::class.java)) {
            val left = device.top
            assertEquals(back, device.tap("up").javaClass)
            // left is captured before the tap, and Device's clear-top branch must have destroyed
            // it.
            assertTrue(left.isDestroyed)
        }
    }
}
