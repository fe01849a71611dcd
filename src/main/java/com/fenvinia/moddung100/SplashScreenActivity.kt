package com.fenvinia.moddung100

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.util.Timer
import java.util.TimerTask

/**
 * Entry screen: goes on to Main either after a fixed delay or once the interstitial request ends.
 */
class SplashScreenActivity : AppCompatActivity() {

    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // The timer thread cannot start activities directly, hence runOnUiThread. A splash that is
        // destroyed before the timer fires (rotated, or left with Back) opens nothing.
        if (!usingAds) {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { if (!isDestroyed) startMainActivity() }
                }
            }, 3500)
        } else {
            loadInter()
        }

    }

    /**
     * finish() drops the splash from the back stack, so Back from Main does not return here.
     */
    internal fun startMainActivity() {
        val intent = Intent(this, Main::class.java)
        startActivity(intent)
        finish()
    }

    private fun loadInter() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)

        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {

                // show() is called only when isLoaded is true.
                val isLoaded = mInterstitialAd.isLoaded
                startMainActivity()
                if (isLoaded) {
                    mInterstitialAd.show()
                }
            }

            // On failure, Main still opens, 15000 ms later, unless the splash is destroyed by then;
            // isLoaded is read again so show() is called only if the ad has loaded by then.
            override fun onAdFailedToLoad(errorCode: Int) {
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            if (isDestroyed) return@runOnUiThread
                            val isLoaded = mInterstitialAd.isLoaded
                            startMainActivity()
                            if (isLoaded) {
                                mInterstitialAd.show()
                            }
                        }
                    }
                }, 15000)

            }
        }

        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}
