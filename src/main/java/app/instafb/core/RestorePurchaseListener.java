package app.instafb.core;

import android.view.View;

import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;

/**
 * Restores a bought ad removal: the store answers that the item is already owned (code 7),
 * which MainActivity.y takes as a successful purchase.
 */
public final class RestorePurchaseListener implements View.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final MainActivity activity;

    public RestorePurchaseListener(e.b.c.g_2 dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        DownloadHelper.connectBilling(activity, "purchase_new", null, null);
    }
}
