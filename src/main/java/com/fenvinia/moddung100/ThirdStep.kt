/*
 * Runs the third screen in the step sequence and has the same structure as the second screen, but
 * it leads to Download. onCreate inflates activity_third_step and then calls initAds, which
 * creates the interstitial and sets up the native express ad view with muted video and logging
 * callbacks. After that it configures the toolbar and the Next button. NextScreenTask is a timer
 * path that opens Download and may show the interstitial over it.
 */
package com.fenvinia.moddung100

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import java.util.TimerTask

class ThirdStep : AppCompatActivity() {

    /**
     * This field is public so NextScreenTask can use it. It is only valid after initAds has run
     * inside onCreate.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_third_step)
        // The call must follow setContentView, because R.id.adView has to be present in the
        // inflated layout.
        initAds()

        val toolbar = findViewById<Toolbar>(R.id.toolbar_top)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            with (it) {
                setDisplayHomeAsUpEnabled(true)
                title = getString(R.string.app_name)
            }
        }
        findViewById<Button>(R.id.button_next).setOnClickListener {
            showNextScreen()
        }
    }

    private fun initAds() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ad_id_interstitial)

        val adView = findViewById<NativeExpressAdView>(R.id.adView)
        adView.visibility = View.VISIBLE

        // Set video options on the AdView's AdLoader.
        adView.setVideoOptions(VideoOptions.Builder()
            .setStartMuted(true)
            .build())

        // The VideoController can be used to get lifecycle events and info about an ad's video
        // asset. One will always be returned by getVideoController, even if the ad has no video
        // asset.
        mVideoController = adView.videoController
        mVideoController.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                Log.d("MYLOG", "Video playback is finished.");
                super.onVideoEnd();
            }
        })

        // The listener only logs, choosing the message by whether the loaded ad carries video; it
        // does not change the UI.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (mVideoController.hasVideoContent()) {
                    Log.d("MYLOG", "Received an ad that contains a video asset.");
                } else {
                    Log.d("MYLOG", "Received an ad that does not contain a video asset.");
                }
            }
        }
    }

    private fun showNextScreen() {
        val intent = Intent(this, Download::class.java)
        startActivity(intent)
    }

    /**
     * This task is meant for a java.util.Timer thread, hence runOnUiThread. The order is: start
     * Download, then show the interstitial if isLoaded is already true, then set loadingLayout to
     * GONE. If the ad has not loaded, the screen changes without it.
     */
    class NextScreenTask(private val step: ThirdStep) : TimerTask() {
        override fun run() {
            step.runOnUiThread {
                step.startActivity(Intent(step, Download::class.java))
                if (step.mInterstitialAd.isLoaded) {
                    step.mInterstitialAd.show()
                }
                val loadingLayout = step.findViewById<FrameLayout>(R.id.loadingLayout)
                loadingLayout.visibility = View.GONE
            }
        }
    }

}
