/*
 * Tests the ad setup of each screen under Robolectric, with a Device holding the back stack. The
 * first test opens five screens and checks that each shows a muted native ad view with a listener.
 * It also checks that the four step screens take their interstitial unit from a string resource.
 * The second test calls DownloadAdCallback directly and reads the Downloads folder after each
 * call. The third runs each screen's timer task on a Timer thread and lets Device.settle carry the
 * app to the next screen.
 */
package com.fenvinia.moddung100

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Timer
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with its own Device
     * and an empty back stack.
     */
    private val device = Device()

    private fun open(screen: Class<out Activity>) = device.start(Intent(device.app, screen))

    @Test
    fun initAdsShowsMutedNativeAdAndSetsInterstitialUnit() {
        // Only screens with an interstitial get a getter here, and the cast in each lambda must
        // match its key.
        val interstitials = mapOf<Class<out Activity>, (Activity) -> InterstitialAd>(
            Main::class.java to { (it as Main).mInterstitialAd },
            FirstStep::class.java to { (it as FirstStep).mInterstitialAd },
            SecondStep::class.java to { (it as SecondStep).mInterstitialAd },
            ThirdStep::class.java to { (it as ThirdStep).mInterstitialAd },
        )
        for (screen in interstitials.keys + Download::class.java) {
            val activity = open(screen)
            val adView = activity.findViewById<NativeExpressAdView>(R.id.adView)
            assertEquals(View.VISIBLE, adView.visibility)
            assertTrue(adView.videoOptions.startMuted)
            assertNotNull(adView.adListener)
            interstitials[screen]?.let { assertEquals(device.app.getString(R.string.ad_id_interstitial), it(activity).adUnitId) }
        }
        // Download's rewarded ad was loaded with DownloadAdLoadCallback, which logged the failure.
        assertTrue(ShadowLog.getLogsForTag("TAG").any { it.msg.startsWith("onRewardedAdFailedToLoad") })
    }

    @Test
    fun rewardedCallbackSavesAfterRewardOrFailureButNotOnCloseAlone() {
        // With write access granted beforehand, a save copies the files at once and needs no
        // permission request.
        shadowOf(device.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val download = open(Download::class.java) as Download
        // This lists the Downloads folder and then deletes what it found, so each later check sees
        // only files written since the previous call. Device creates the folder in its init, so
        // list() is not null.
        val copied = { device.downloads.list()!!.toList().also { list -> list.forEach { java.io.File(device.downloads, it).delete() } } }

        // A close with no reward before it must copy nothing.
        DownloadAdCallback(download).onRewardedAdClosed()
        assertEquals(emptyList<String>(), copied())

        // The reward and the close go to the same callback object, and together they copy mod.txt.
        DownloadAdCallback(download).apply { onUserEarnedReward(object : RewardItem {}); onRewardedAdClosed() }
        assertEquals(listOf("mod.txt"), copied())

        // Clearing the flag means the copy checked below can only come from the failure-to-show
        // path.
        download.rewarded = false
        // An error code of 1 matches RewardedAd.ERROR_CODE_AD_NOT_LOADED.
        DownloadAdCallback(download).onRewardedAdFailedToShow(1)
        assertEquals(listOf("mod.txt"), copied())
    }

    @Test
    fun timerTasksOpenTheNextScreenAndHideLoading() {
        val tasks = listOf<Triple<Class<out Activity>, (Activity) -> TimerTask, Class<out Activity>>>(
            Triple(Main::class.java, { MainTimerTask(it as Main) }, FirstStep::class.java),
            Triple(FirstStep::class.java, { FirstStepTimerTask(it as FirstStep) }, SecondStep::class.java),
            Triple(SecondStep::class.java, { SecondStep.NextScreenTask(it as SecondStep) }, ThirdStep::class.java),
            Triple(ThirdStep::class.java, { ThirdStep.NextScreenTask(it as ThirdStep) }, Download::class.java),
        )
        for ((screen, task, next) in tasks) {
            val activity = open(screen)
            // The overlay is forced visible first, so finding it GONE later shows that the task
            // hid it.
            val loading = activity.findViewById<FrameLayout>(R.id.loadingLayout).apply { visibility = View.VISIBLE }
            // With a delay of 0 the task runs at once on the Timer's own thread, not on the main
            // looper.
            Timer().schedule(task(activity), 0)
            // settle idles the main looper and starts each screen the app asked for, for up to 5 s
            // of real time. For example, from Main the intent for FirstStep is pushed, the top
            // changes, and settle returns.
            assertEquals(next, device.settle(5_000).javaClass)
            assertEquals(View.GONE, loading.visibility)
        }
    }
}
