// Stand-in for the ads SDK's rewarded ad: it loads at once, and showing it plays through as a watched ad
// (opened, reward earned, closed).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public RewardedAd(Activity activity, String adUnitId) {
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Runs at once, before loadAd returns, while the SDK reports the load later.
        callback.onRewardedAdLoaded();
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
