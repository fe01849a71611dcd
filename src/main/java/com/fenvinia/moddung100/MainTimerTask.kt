/*
 * Timer job for Main. It runs on the timer thread, so it moves to the UI thread to open FirstStep,
 * show the interstitial if already loaded, and hide loadingLayout.
 */
package com.fenvinia.moddung100

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import java.util.TimerTask

class MainTimerTask(private val main: Main): TimerTask() {
    override fun run() {
        main.runOnUiThread(object : Runnable {

            override fun run() {

                main.startActivity(Intent(main, FirstStep::class.java))

                if (main.mInterstitialAd.isLoaded) {
                    main.mInterstitialAd.show()
                }

                // The result is typed as non-null, so a missing loadingLayout view throws here.
                val loadingLayout: FrameLayout = main.findViewById(R.id.loadingLayout)
                loadingLayout.visibility = View.GONE
            }
        })

    }
}
