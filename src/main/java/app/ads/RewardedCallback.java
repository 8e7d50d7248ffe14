/*
 * Reacts to one rewarded-ad showing. It records the close time and loads a new rewarded ad, and
 * falls back to an interstitial when the ad cannot be shown, or, if closedBackup is set, when it
 * closes without a reward. It stores reward points and shows a toast when the user earns one.
 */
package app.ads;

import android.app.Activity;
import android.widget.Toast;

import app.download.util.DownloadHelper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class RewardedCallback extends RewardedAdCallback {

    public final AdManager ad;
    public final AdManager.AdUnitConfig rewardState;
    public final Activity activity;

    public RewardedCallback(AdManager ad, AdManager.AdUnitConfig rewardState, Activity activity) {
        this.ad = ad;
        this.rewardState = rewardState;
        this.activity = activity;
    }

    @Override
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        ad.lastRewardClosed = System.currentTimeMillis();
        rewardState.rewardedAd = DownloadHelper.loadRewardedAd(activity, ad);
        // rewardEarned is cleared by RewardCountdownTask before the show, so only a reward from
        // this showing suppresses the backup interstitial.
        if (rewardState.closedBackup && !rewardState.rewardEarned) {
            DownloadHelper.showInterstitialAd(activity, ad);
        }
    }

    @Override
    public void onRewardedAdFailedToShow(int i) {
        super.onRewardedAdFailedToShow(i);
        rewardState.rewardedAd = DownloadHelper.loadRewardedAd(activity, ad);
        DownloadHelper.showInterstitialAd(activity, ad);
    }

    @Override
    public void onRewardedAdOpened() {
        super.onRewardedAdOpened();
        if (rewardState.closedCompensate) {
            // Set on open and cleared in onUserEarnedReward, so it stays true only when the ad
            // opened without granting a reward.
            rewardState.pendingCompensate = true;
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        rewardState.pendingCompensate = false;
        rewardState.rewardEarned = true;
        // The points come from ad.rewardConfig.rewardPoint, with 1L and false as the other
        // arguments, unlike the redeem path, which passes the current time and true.
        AdManager.setRewardState(activity, ad.rewardConfig.rewardPoint,
                1L, false);
        Toast.makeText(activity, "You have successfully earned a reward point.",
                Toast.LENGTH_LONG).show();
    }
}
