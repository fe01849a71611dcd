/*
 * Runs the second screen in a step sequence. onCreate inflates the layout, then initAds prepares
 * an interstitial and a native express ad view with muted video, then the toolbar and the Next
 * button are set up. The button opens ThirdStep directly. NextScreenTask is a timer-driven path to
 * the same screen that also shows the interstitial and hides a loading overlay. Both paths depend
 * on initAds having run first.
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

class SecondStep : AppCompatActivity() {

    /**
     * This field is not private so that NextScreenTask can reach it. It is assigned in initAds,
     * and reading it before onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mVideoController: VideoController

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secons_step)
        // This must come after setContentView, because initAds looks up R.id.adView in the
        // inflated layout and would fail before it exists.
        initAds()



        val toolbar = findViewById<Toolbar>(R.id.toolbar_top)
        setSupportActionBar(toolbar)
        // The block runs only if setSupportActionBar produced an action bar; it turns on the up
        // arrow and sets the title.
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
        val intent = Intent(this, ThirdStep::class.java)
        startActivity(intent)
    }


    /**
     * The run method is called on the timer's thread, so all activity and view work is posted to
     * the UI thread. ThirdStep is started first. The interstitial is shown only when it has
     * finished loading. The loading overlay is then hidden, which requires R.id.loadingLayout to
     * exist in this activity's layout.
     */
    class NextScreenTask(private val step: SecondStep) : TimerTask() {
        override fun run() {
            step.runOnUiThread {
                step.startActivity(Intent(step, ThirdStep::class.java))
                if (step.mInterstitialAd.isLoaded) {
                    step.mInterstitialAd.show()
                }
                val loadingLayout = step.findViewById<FrameLayout>(R.id.loadingLayout)
                loadingLayout.visibility = View.GONE
            }
        }
    }
}
