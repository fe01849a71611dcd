// Stand-in for Google Mobile Ads (no ad server can be reached here): nothing ever loads.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    /** Reported when show is called before an ad has loaded. */
    public static final int ERROR_CODE_AD_NOT_LOADED = 1;

    public RewardedAd(Context context, String adUnitId) {}

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        callback.onRewardedAdFailedToLoad(new LoadAdError());
    }

    /** Nothing has loaded, so showing fails. */
    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(ERROR_CODE_AD_NOT_LOADED);
    }
}
