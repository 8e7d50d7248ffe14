/*
 * Runs on a Timer thread and hops to the UI thread, where it applies the stored ads config if the
 * activity is still alive. It then clears the reward state in all cases.
 */
package app.ads;

import brivelin.app.lee.MainActivity;

import java.util.TimerTask;

import org.json.JSONObject;

public final class AdsTimerTask extends TimerTask
{
    public final MainActivity activity;
    public final JSONObject json;
    public AdsTimerTask(MainActivity activity, JSONObject json) {
        super();
        this.activity = activity;
        this.json = json;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = AdsTimerTask.this.activity;
                // The reward reset on the next line still runs when the activity is no longer
                // alive.
                if (activity.isAlive) PromoHelper.setupAdsFromConfig(activity, json);
                AdManager.setRewardState(AdsTimerTask.this.activity, 0, 0L, false);
            }
        });
    }
}
