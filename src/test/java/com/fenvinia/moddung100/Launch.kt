package com.fenvinia.moddung100

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: runs the app with Robolectric as the Android host and prints each screen.
 *   mvn test -Dtest=Launch -Dtaps=button_next,button_next,up -Dpermission=deny
 * taps: view id names to tap in turn, "up" for the Up arrow; permission: grant (default) or deny.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        val device = Device(System.getProperty("permission", "grant") != "deny")
        device.launch()
        print(device.describe())
        device.settle(10_000)
        print(device.describe())
        System.getProperty("taps", "").split(',').filter { it.isNotBlank() }.forEach {
            println("tap: $it")
            device.tap(it.trim())
            print(device.describe())
        }
    }
}
