/*
 * Logs whether the rewarded ad started in Download.initAds loaded or failed, with the failure's
 * response info. It holds no state and triggers nothing else.
 */
package com.fenvinia.moddung100

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class DownloadAdLoadCallback: RewardedAdLoadCallback() {
    override fun onRewardedAdLoaded() {
        Log.d("TAG", "onRewardedAdLoaded: The rewarded ad is loaded")
    }

    override fun onRewardedAdFailedToLoad(error: LoadAdError) {
        Log.d("TAG", "onRewardedAdFailedToLoad: The rewarded ad is failed to loaded ${error.responseInfo}")
    }
}
