/*
 * Screen that lets the user rate the app or, after a rewarded ad, copy the files bundled in the
 * app's assets into the public Downloads folder. onCreate inflates the layout, then initAds sets
 * up the muted native ad view and starts loading the rewarded ad that the download button shows.
 * DownloadAdCallback shares the rewarded flag with this activity and calls save once the reward is
 * earned, or at once if the ad cannot be shown. save copies the files when write permission is
 * held and otherwise requests it; a grant in onRequestPermissionsResult runs save again.
 */
package com.fenvinia.moddung100

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class Download : AppCompatActivity() {

    /**
     * Assigned and loading in initAds, which onCreate runs before the download listener is set, so
     * a click never reaches an unassigned field.
     */
    private lateinit var mRewardedAd: RewardedAd
    private lateinit var mVideoController: VideoController

    /**
     * Only logs the load outcome and keeps no state.
     */
    private val adLoadCallback = DownloadAdLoadCallback()
    /**
     * Set by DownloadAdCallback.onUserEarnedReward and read when the ad closes. Nothing here
     * resets it, so once a reward is earned every later close also saves.
     */
    var rewarded = false

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_download)
        initAds()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_top))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.app_name)
        }


        findViewById<Button>(R.id.button_rate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The market scheme opens the store app. If no app handles it, startActivity
                // throws ActivityNotFoundException and the catch opens the same listing on the
                // web.
                val uri = "market://details?id=$packageName"
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                }
                catch (e: ActivityNotFoundException) {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                            )
                    )
                }
            }
        })


        findViewById<Button>(R.id.button_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // No copy happens here. save runs from the ad callback, either after a rewarded
                // close or when showing fails.
                mRewardedAd.show(this@Download, DownloadAdCallback(this@Download))
            }
        })

    }

    /**
     * Muted video options and the listener only log whether the native ad has video. The rewarded
     * ad uses the unit id from resources, and loading starts at once so it can be ready before the
     * button is pressed.
     */
    private fun initAds() {
        val adView = findViewById<NativeExpressAdView>(R.id.adView)

        adView.visibility = View.VISIBLE

        adView.videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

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

        mRewardedAd = RewardedAd(this, getString(R.string.ad_id_rewarded))
        mRewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
    }

    /**
     * Copies each top-level asset whose name contains a dot into Downloads on external storage.
     * Each copy has its own try, so one failed copy does not stop the rest. Without permission it
     * asks for it instead.
     */
    fun save() {
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permission == PackageManager.PERMISSION_GRANTED) {
            // Get the asset manager
            val assetManager = assets

            // Get a list of the asset files in the assets folder
            val assetFiles = try {
                // Listing "" returns the top-level entries of the assets folder. On IOException
                // the chain yields null, so the forEach is skipped and nothing is copied. The
                // filter keeps names that split on '.' into more than one piece: "pack.zip" gives
                // ["pack","zip"] and is kept, while "images" gives one piece and is dropped.
                assetManager.list("")
            } catch (e: IOException) {
                // Handle error
                Log.e("tag", "Failed to get asset file list.", e)
                null
            }?.filter { it.split(".").size > 1 }

            // Iterate over the list of asset files and copy each one to device storage
            assetFiles?.forEach { filename ->
                try {
                    // use closes both streams even when copyTo throws. FileOutputStream opens in
                    // its default mode, so an existing file with the same name is overwritten.
                    assetManager.open(filename).use { inputStream ->
                        val outputFile = File("${Environment.getExternalStorageDirectory().path}/${Environment.DIRECTORY_DOWNLOADS}", filename)
                        FileOutputStream(outputFile).use { outputStream -> inputStream.copyTo(outputStream) }
                    }
                    // Runs after each successful copy, so three assets give three toasts. The
                    // notification is posted three times under the same NOTIFY_ID.
                    showNotification()
                } catch (e: IOException) {
                    // Handle error
                    Log.e("tag", "Failed to copy asset file: $filename", e)
                }
            }
        } else {
            // Runtime permission requests exist only from API 23. Below that, this branch does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
            }
        }
    }

    /**
     * Android O and later require a channel before notify, so one is created first. Creating a
     * channel whose id already exists does not add a second one, so calling this once per file is
     * fine.
     */
    private fun showNotification() {
        Toast.makeText(applicationContext, getString(R.string.toast_downloaded_text), Toast.LENGTH_SHORT).show()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            )
        }

        // build notification
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.notif_title))
                .setContentText(getString(R.string.notif_body))
                .build()
        // show notification
        notificationManager.notify(NOTIFY_ID, notification)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // Results can come back empty if the request is interrupted. firstOrNull then
                // gives null, which is not PERMISSION_GRANTED, so the error toast is shown.
                val grantResult = grantResults.firstOrNull()

                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // The permission was granted, proceed with the save operation
                    save()
                } else {
                    // The permission was denied, show an error message
                    Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show()
                }
            }

            else -> {
                // Unexpected request code, show an error message
                Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * A fixed id means each notify replaces the earlier download notification instead of
         * adding another.
         */
        private const val NOTIFY_ID = 1001
        /**
         * Serves as both the channel id and its visible name.
         */
        private const val CHANNEL_ID = "notifications"
        /**
         * Used for the request in save and matched in onRequestPermissionsResult, so a grant
         * reruns save.
         */
        private const val PERMISSION_REQUEST_CODE = 1
    }
}
