/*
 * A click handler that closes the dialog it was given, then calls DownloadHelper.connectBilling
 * for the activity with "purchase_new" and null for the other two arguments.
 */
package app.instafb.core;

import android.view.View;

import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;

/**
 * Starts the purchase of the ad removal.
 */
public class BuyRemoveAdsListener implements View.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final MainActivity activity;

    public BuyRemoveAdsListener(e.b.c.g_2 dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before billing starts, so it is already gone when the purchase
        // flow begins.
        dialog.dismiss();
        DownloadHelper.connectBilling(activity, "purchase_new", null, null);
    }
}
