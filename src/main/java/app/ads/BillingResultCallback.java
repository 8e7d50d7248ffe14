/*
 * Takes the store's reply for the ad-removal item and either launches the purchase for its first
 * detail or reports the failure in an alert. A code of 0 with an empty or null detail list does
 * neither.
 */
package app.ads;

import java.util.List;

import brivelin.app.lee.MainActivity;

/**
 * Hears the store's details of the ad-removal item and starts its purchase flow; the outcome of
 * the purchase then reaches MainActivity.y. Any failure closes the progress dialog and shows the
 * response code.
 */
public final class BillingResultCallback {

    public final MainActivity activity;

    public BillingResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void a(f.a.a.a.g_2 result, List skuDetails) {
        if (result.a == 0 && skuDetails != null && !skuDetails.isEmpty()) {
            // The launch result replaces result, so a failed launch takes the same error path as a
            // failed query.
            result = ((f.a.a.a.d_2) activity.billingClient).launchBillingFlow(activity, skuDetails.get(0));
        }
        // A zero code leaves purchaseDialog open.
        if (result.a != 0) {
            if (activity.purchaseDialog != null) {
                activity.purchaseDialog.dismiss();
                activity.purchaseDialog = null;
            }
            AppUtils.showAlert(activity, "IN APP PURCHASE ERROR", "Error Code: " + result.a);
        }
    }
}
