/*
 * Keeps values for page scripts and counts download views, and from that count decides when to
 * offer the rewarded ad. DL_BTN_CLICK reads the rewarded unit through DownloadState.adManager.
 * When a showing is due, it opens a dialog holding a label and hands both to a RewardCountdownTask
 * that a Timer runs every 1000 ms.
 */
package app.ads;

import android.widget.TextView;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Data handed to page scripts by key, and the count of download views opened.
 */
public class Analytics {

    /** Values a page script takes by key through the browser's JavaScript interface. */
    public static final Map<String, String> DATA_HOLDER = Collections.synchronizedMap(new HashMap<String, String>());

    /** Download views opened in this process. */
    public static int dlBtnClicks;

    /**
     * Counts a download view opened. At the reward config's firstShowAt, and then every showAfter
     * more, the rewarded ad is shown after a countdown dialog.
     */
    public static void DL_BTN_CLICK(WvqwertActivityQw activity) {
        // The count rises on every call, even when no ad follows, so the schedule counts all views
        // in the process.
        dlBtnClicks++;
        AdManager ad = DownloadState.adManager;
        AdManager.AdUnitConfig config = ad != null ? ad.rewardConfig : null;
        if (config == null || config.firstShowAt < 1 || dlBtnClicks < config.firstShowAt) return;
        int after = dlBtnClicks - config.firstShowAt;
        // Example with firstShowAt 3 and showAfter 2: views 3, 5 and 7 pass (after 0, 2, 4), while
        // 4 and 6 stop here; with showAfter 0 only view 3 passes.
        if (after > 0 && (config.showAfter < 1 || after % config.showAfter != 0)) return;
        // AdLoadListener drops an ad that failed to load.
        if (config.rewardedAd == null) return;

        TextView label = new TextView(activity);
        // 24 dp of padding, turned into pixels with the screen density.
        int padding = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        e.b.c.g_2.a builder = new e.b.c.g_2.a(activity).setView(label);
        builder.a.k = false;
        e.b.c.g_2 dialog = builder.create();
        dialog.show();
        Timer timer = new Timer();
        timer.schedule(new RewardCountdownTask(activity, timer, dialog, ad, config, label), 0, 1000);
    }
}
