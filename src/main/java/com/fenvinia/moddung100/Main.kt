/*
 * Entry screen of the flow Main, FirstStep, SecondStep. It sets the toolbar title without an up
 * button, prepares the muted native ad view and an interstitial, and opens FirstStep when the next
 * button is pressed. initAds must follow setContentView since it looks up adView. mInterstitialAd
 * is public so MainTimerTask can show it.
 */
package com.fenvinia.moddung100

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions

class Main : AppCompatActivity() {

    /**
     * Only its ad unit id is set here. MainTimerTask shows it only once isLoaded is true.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        initAds()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_top))
        // No up button is enabled here, unlike FirstStep and Download.
        supportActionBar?.apply {
            title = getString(R.string.app_name)
        }


        findViewById<Button>(R.id.button_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The button opens FirstStep directly, without the interstitial.
                showNextScreen()

            }
        })
    }

    private fun initAds() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)

        val adView = findViewById<NativeExpressAdView>(R.id.adView)

        adView.visibility = View.VISIBLE

        adView.videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        // Stored so the ad listener can check for video content when an ad loads.
        mVideoController = adView.videoController

        mVideoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.")
                super.onVideoEnd()
            }
        })


        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.")
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.")
                }
            }
        })
    }

    private fun showNextScreen() {
        startActivity(Intent(this, FirstStep::class.java))
    }

}
