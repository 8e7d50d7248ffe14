/*
 * Adds no behavior of its own: a click runs the inherited onClick, so it dismisses the dialog and
 * makes the same "purchase_new" billing call.
 */
package app.instafb.core;

import brivelin.app.lee.MainActivity;

/**
 * Restores a bought ad removal: the same purchase flow, where the store answers that the item is already owned
 * (code 7), which MainActivity.y takes as a successful purchase.
 */
public final class RestorePurchaseListener extends BuyRemoveAdsListener {

    public RestorePurchaseListener(e.b.c.g_2 dialog, MainActivity activity) {
        super(dialog, activity);
    }
}
