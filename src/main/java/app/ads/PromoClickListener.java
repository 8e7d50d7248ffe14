/*
 * Handles a tap on a promotion card: opens url with an ACTION_VIEW intent, stores sid under
 * "promotion_sid" and hides container.
 */
package app.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;

/**
 * Opens the promoted app's link, records the promotion id so that the config does not show it
 * again (-1 is never stored) and hides the card.
 */
public final class PromoClickListener implements View.OnClickListener {

    public final String url;
    public final MainActivity activity;
    public final int sid;
    public final View container;

    public PromoClickListener(String url, MainActivity activity, int sid, View container) {
        this.url = url;
        this.activity = activity;
        this.sid = sid;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // With sid -1 nothing is stored, so "promotion_sid" keeps its earlier value.
        if (sid != -1) {
            DownloadHelper.intPref(activity, "promotion_sid", sid);
        }
        container.setVisibility(View.GONE);
    }
}
