/*
 * Receives the billing result for one purchase and passes the purchase on only when the result
 * code is 0.
 */
package app.ads;

import app.download.util.DownloadHelper;

import com.android.billingclient.api.Purchase;

import brivelin.app.lee.MainActivity;

import org.json.JSONObject;

public final class PurchaseListener implements f.a.a.a.e_2
{
    public final Purchase purchase;
    public final JSONObject json;
    public final String sku;
    public final MainActivity activity;
    public PurchaseListener(MainActivity activity, String id, JSONObject json, Purchase purchase) {
        this.activity = activity;
        this.sku = id;
        this.json = json;
        this.purchase = purchase;
    }

    /**
     * Any code other than 0 is ignored, with no message or retry.
     */
    public void a(f.a.a.a.g_2 billingResult)
    {
        int result = billingResult.a;

        switch (result) {
            case 0: {
                DownloadHelper.handlePurchaseAction(activity, sku, json, purchase);
                break;
            }
        }
    }
}
