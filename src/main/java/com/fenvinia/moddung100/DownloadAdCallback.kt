/*
 * Handles the rewarded ad shown from Download. Earning the reward sets Download.rewarded, closing
 * the ad saves only if that flag is set, and a failure to show saves regardless.
 */
package com.fenvinia.moddung100

import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback

class DownloadAdCallback(private val download: Download): RewardedAdCallback() {
    override fun onRewardedAdClosed() {
        if (download.rewarded) {
            download.save()
        }
    }
    
    override fun onUserEarnedReward(reward: RewardItem) {
        download.rewarded = true
    }
    
    override fun onRewardedAdOpened() {

    }
    
    override fun onRewardedAdFailedToShow(errorCode: Int) {
        download.save()
    }
}
