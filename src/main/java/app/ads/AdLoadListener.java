/*
 * Rewarded-ad load callback bound to one AdManager.AdUnitConfig: a failed load sets that config's
 * rewardedAd to null so no stale ad is kept, while a successful load only defers to the
 * superclass.
 */
package app.ads;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

// Rewarded Ad
public final class AdLoadListener extends RewardedAdLoadCallback {

    public final AdManager.AdUnitConfig host;


    public AdLoadListener(AdManager.AdUnitConfig host) {
        this.host = host;
    }


    @Override
    public void onRewardedAdFailedToLoad(int code) {
        super.onRewardedAdFailedToLoad(code);
        host.rewardedAd = null;
    }


    @Override
    public void onRewardedAdLoaded() {
        super.onRewardedAdLoaded();
    }

}
