/*
 * Handles the confirm button of a redeem prompt. It closes that prompt, and if the stored points
 * reach DownloadState.rewardMilestone it subtracts the milestone, saves the rest with the current
 * time through AdManager.setRewardState and updates the settings subtitle. In both cases it
 * reports the outcome in an alert.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;

public final class RedeemClickListener implements DialogInterface.OnClickListener {

    public final SettingsAdapter dialog;
    public final Context context;
    public final int points;

    public RedeemClickListener(int points, Context context, SettingsAdapter dialog) {
        this.points = points;
        this.context =  context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissed first so the result alert is not shown on top of the prompt.
        dialogInterface.dismiss();
        int redeemPoints = DownloadState.rewardMilestone;
        String message;
        if (points >= redeemPoints) {
            // With 25 points and a milestone of 10, 15 points remain, and the subtitle reads
            // Rewards Collected : 15.
            int count = points - redeemPoints;
            AdManager.setRewardState(context, count, System.currentTimeMillis(), true);
            dialog.updateSubtitle("Rewards Collected" + " : " + count, 8);
            // rewardDuration is in milliseconds and shown in whole minutes, so 3600000 reads as
            // 60.
            message = "Points successfully redeemed. " +
                    "Please close the app and re-open it to enjoy a seamless ads free experience for " +
                    (DownloadState.rewardDuration / 60000L) +
                    " mins.";
        } else {
            message = "Accumulated reward points is not sufficient enough for redemption. " +
                    "Please collect more points.";
        }
        AppUtils.showAlert(context, "Message", message);
    }
}
