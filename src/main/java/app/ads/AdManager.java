/*
 * Builds, places and paces ads, and keeps the reward points in one preference string. The
 * constructor starts the interstitial load and sets lastInterstitial, which attachActivity then
 * uses with interAfter to space out interstitials. createBanner picks a unit for a banner and
 * attachBanner places and loads it. Reward state is read by getRewardInfo and rewritten by
 * setRewardState, which splits it into points before the underscore and time after it. The two
 * timer switches are static, so every instance shares them.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.download.util.DownloadHelper;

/**
 * The ads of the config's "ads" object: the banner and interstitial units, the rewarded unit and
 * the reward points. The points and the time of the last redemption are stored together as
 * "points_time" ("null" for no time).
 */
public class AdManager {

    /**
     * Static, so one switch serves every AdManager; attachActivity shows interstitials only while
     * it is true.
     */
    public static boolean intersTimer;
    public static boolean rewardTimer;

    public String bannerId;
    public String bannerRectId;
    public String bannerLargeId;
    public boolean smartBanner;
    public boolean showAdsExo;
    public boolean webOpenShow;
    public boolean webNavShow;
    /** Least time in ms between two interstitials shown as screens open. */
    public long interAfter;
    public long lastRewardClosed;
    public long lastInterstitial;
    /**
     * Read by Analytics.DL_BTN_CLICK; while it is null the rewarded flow never starts.
     */
    public AdUnitConfig rewardConfig;
    public InterstitialAd interstitialAd;

    /** The app id is not used here; a null interstitial id loads none. */
    public AdManager(Activity activity, String appId, String interstitialId) {
        // Set at construction, so the first interstitial from attachActivity waits a full
        // interAfter after setup instead of showing at once.
        lastInterstitial = System.currentTimeMillis();
        if (interstitialId != null) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(interstitialId);
            interstitialAd.loadAd(buildAdRequest());
        }
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }

    /** A banner of the "rectangle" unit, or of the plain one for any other type; null without a unit. */
    public static AdView createBanner(Context context, String type, AdManager manager) {
        // Any type other than exactly "rectangle", including null, falls back to bannerId; calling
        // equals on the literal keeps a null type from throwing.
        String unitId = "rectangle".equals(type) ? manager.bannerRectId : manager.bannerId;
        if (unitId == null) return null;
        AdView adView = new AdView(context);
        adView.setAdUnitId(unitId);
        return adView;
    }

    /** Centers the banner in the container and loads it. */
    public static void attachBanner(Context context, RelativeLayout container, String type, AdView adView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(adView, params);
        adView.loadAd(buildAdRequest());
    }

    /**
     * Runs as a screen with ads opens: with the interstitial timer on, shows the interstitial once
     * interAfter ms have passed since the last one (or since the ads were set up).
     */
    public void attachActivity(Activity activity) {
        long now = System.currentTimeMillis();
        // All three must hold: the static switch, the interval, and a true return from
        // showInterstitialAd. A false return leaves lastInterstitial as it was, so the next opened
        // screen tries again. With interAfter 60000 and lastInterstitial 1000, a screen at 50000
        // is skipped and one at 61000 may show.
        if (intersTimer && now - lastInterstitial >= interAfter && DownloadHelper.showInterstitialAd(activity, this)) {
            lastInterstitial = now;
        }
    }

    /** "points_time": the reward points and the time the last redemption began, or "null". */
    public static String getRewardInfo(Context context) {
        String info = DownloadHelper.stringPref(context, "points_time", null);
        // With nothing stored, the default reads as 0 points and no time, so a first run still
        // splits into two parts.
        return info != null ? info : "0_null";
    }

    /** The stored redemption time is kept as it was given. */
    public static long getTimestamp(long stored, boolean encode) {
        return stored;
    }

    /**
     * replace stores the points and the time as given. Otherwise the points are added, and a time
     * of 0 clears the stored time while any other keeps it.
     */
    public static void setRewardState(Context context, int points, long time, boolean replace) {
        // With replace the time is written as its digits, so a time of 0 is stored as "0" rather
        // than "null".
        String timeText = String.valueOf(time);
        if (!replace) {
            // The stored points must be an integer before the underscore, as this method itself
            // writes them.
            String[] info = getRewardInfo(context).split("_");
            points += Integer.parseInt(info[0]);
            // Example: stored "5_900" with points 3 and time 0 writes "8_null"; with time 42 it
            // writes "8_900", keeping the old time and not using 42.
            timeText = time == 0 ? "null" : info[1];
        }
        DownloadHelper.stringPref(context, "points_time", points + "_" + timeText);
    }

    /** The rewarded unit and the state of one showing. */
    public static class AdUnitConfig {
        public final String adUnitId;
        /**
         * The download-view count at which the rewarded ad first shows; below 1 turns it off in
         * Analytics.DL_BTN_CLICK.
         */
        public final int firstShowAt;
        /**
         * Download views between later showings; below 1 allows only the first one.
         */
        public final int showAfter;
        public final int rewardPoint;
        public boolean closedCompensate;
        public boolean closedBackup;
        public boolean rewardEarned;
        public boolean pendingCompensate;
        public RewardedAd rewardedAd;

        public AdUnitConfig(String adUnitId, int firstShowAt, int showAfter, int rewardPoint) {
            this.adUnitId = adUnitId;
            this.firstShowAt = firstShowAt;
            this.showAfter = showAfter;
            this.rewardPoint = rewardPoint;
        }
    }
}
