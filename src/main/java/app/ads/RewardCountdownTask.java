/*
 * Counts down before a rewarded ad. Each run moves to the UI thread, lowers secondsLeft and
 * updates the label; when the count drops below 1 it cancels the timer, closes the dialog and
 * shows rewardState.rewardedAd with a RewardedCallback.
 */
package app.ads;

import android.app.Activity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public final class RewardCountdownTask extends TimerTask {

    /**
     * Starting at 4, the first three runs show 3, 2 and 1, and the fourth run shows the ad.
     */
    public int secondsLeft = 4;

    public final Activity activity;
    public final Timer timer;
    public final e.b.c.g_2 dialog;
    public final AdManager ad;
    public final AdManager.AdUnitConfig rewardState;
    public final TextView label;

    public RewardCountdownTask(Activity activity,
                               Timer timer,
                               e.b.c.g_2 dialog, AdManager ad, AdManager.AdUnitConfig rewardState,
                               TextView label) {
        this.activity = activity;
        this.timer = timer;
        this.dialog = dialog;
        this.ad = ad;
        this.rewardState = rewardState;
        this.label = label;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The decrement happens inside runOnUiThread, so secondsLeft changes only on the
                // UI thread.
                if (--secondsLeft < 1) {
                    timer.cancel();
                    dialog.dismiss();
                    // Cleared before showing so RewardedCallback's close handling sees only a
                    // reward earned during this showing.
                    rewardState.rewardEarned = false;
                    rewardState.rewardedAd.show(activity,
                            new RewardedCallback(ad, rewardState, activity));
                } else {
                    label.setText("Showing REWARDED ADS in " + secondsLeft + "...");
                }
            }
        });
    }
}
