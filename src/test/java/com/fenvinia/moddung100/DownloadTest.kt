/*
 * Tests the Download screen: the rate button, copying files on save, and the write-permission
 * flow. Device does not start intents aimed at other packages. It records them in outsideIntents,
 * where these tests read what the rate button sent. Saved files are checked in the Downloads
 * folder of the Device, and toasts and notifications through Robolectric shadows.
 */
package com.fenvinia.moddung100

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val storePage = "https://play.google.com/store/apps/details?id=com.fenvinia.moddung100"

    private fun open(device: Device) = device.start(Intent(device.app, Download::class.java)) as Download

    @Test
    fun rateOpensTheMarketPage() {
        val device = Device()
        open(device)
        device.tap("button_rate")
        // single() fails if there is not exactly one recorded intent, so the tap must send one and
        // only one.
        assertEquals(Uri.parse("market://details?id=com.fenvinia.moddung100"), device.outsideIntents.single().data)
        assertEquals(Intent.ACTION_VIEW, device.outsideIntents.single().action)
    }

    @Test
    fun rateFallsBackToTheWebPageWhereNothingHandlesMarket() {
        val device = Device()
        open(device)
        val app = device.app
        // With activity checking on, starting an intent that nothing resolves throws. Only the
        // storePage intent is given a handler, so the market intent fails and the app must fall
        // back to the web page.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(storePage)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        device.tap("button_rate")
        assertEquals(Uri.parse(storePage), device.outsideIntents.single().data)
    }

    @Test
    fun grantedSaveCopiesDottedAssetsOverwritingAndNotifiesEach() {
        val device = Device()
        shadowOf(device.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(device.downloads, "mod.txt").writeText("older")
        open(device)
        device.tap("button_download")

        // mod.txt is the app's one asset file; the framework's assets in folders are not copied.
        assertEquals(listOf("mod.txt"), device.downloads.list()!!.toList())
        assertTrue(File(device.downloads, "mod.txt").readBytes().contentEquals(device.app.assets.open("mod.txt").readBytes()))
        // One save gives exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(device.app.getString(R.string.toast_downloaded_text), ShadowToast.getTextOfLatestToast())
        val notifications = shadowOf(device.app.getSystemService(NotificationManager::class.java))
        // The notification is looked up by its id, 1001.
        val notification = notifications.getNotification(1001)
        assertEquals("notifications", notification.channelId)
        assertEquals(device.app.getString(R.string.notif_title), notification.extras.getCharSequence("android.title"))
        assertEquals(device.app.getString(R.string.notif_body), notification.extras.getCharSequence("android.text"))
    }

    @Test
    fun withoutPermissionSaveAsksAndAGrantCopies() {
        // Device will grant the request, but the app does not hold the permission yet, so save()
        // has to ask first.
        val device = Device(grantPermissions = true)
        val download = open(device)
        download.save()
        // Robolectric's shadow records the request without answering it.
        val request = shadowOf(download).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // settle finds the unanswered request and grants the permission to the app. It then calls
        // onRequestPermissionsResult with GRANTED, and the app copies the file.
        device.settle()
        assertEquals(listOf("mod.txt"), device.downloads.list()!!.toList())
    }

    @Test
    fun deniedInterruptedOrOtherRequestShowsPermissionErrorAndCopiesNothing() {
        val device = Device(grantPermissions = false)
        val download = open(device)
        val error = device.app.getString(R.string.permission_error)
        val write = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The tap's settle answers the request with DENIED.
        device.tap("button_download")
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // An empty results array stands for an interrupted request, and it must still give the
        // error.
        download.onRequestPermissionsResult(1, write, IntArray(0))
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        shadowOf(device.app).grantPermissions(*write)
        // Request code 2 is not the save's code 1, so the error is shown even though the
        // permission is held and the result is GRANTED.
        download.onRequestPermissionsResult(2, write, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(error, ShadowToast.getTextOfLatestToast())
        // None of the three cases copied anything.
        assertEquals(emptyList<String>(), device.downloads.list()!!.toList())
    }
}
