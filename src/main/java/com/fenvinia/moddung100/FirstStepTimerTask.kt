/*
 * Timer job for FirstStep. TimerTask.run executes on the timer's own thread, so it moves to the UI
 * thread to open SecondStep, show the interstitial if already loaded, and hide loadingLayout.
 */
package com.fenvinia.moddung100

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import java.util.TimerTask

class FirstStepTimerTask(private val step: FirstStep): TimerTask() {
    override fun run() {
        step.runOnUiThread(object : Runnable {

            override fun run() {

                step.startActivity(Intent(step, SecondStep::class.java))

                if (step.mInterstitialAd.isLoaded) {
                    step.mInterstitialAd.show()
                }

                // The result is typed as non-null, so a layout without loadingLayout makes this
                // line throw.
                val loadingLayout: FrameLayout = step.findViewById(R.id.loadingLayout)
                loadingLayout.visibility = View.GONE
            }
        })

    }
}
