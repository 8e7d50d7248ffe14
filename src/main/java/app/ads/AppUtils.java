/*
 * Shows alerts and config dialogs: an AlertDialog when an Activity is at hand, and the SimpleDia
 * activity otherwise. showEntry uses one listener for both buttons of a config entry and branches
 * on entry.style and on the button pressed. It stores entry ids through DownloadHelper.intPref and
 * reads the shared DownloadState.adManager to show an interstitial after entries that are not
 * rate-exit.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import app.download.DownloadUtils;
import app.download.util.DownloadHelper;

import brivelin.app.lee.SimpleDia;

/**
 * Message dialogs. Preferences are read and written through DownloadHelper.intPref/stringPref.
 */
public class AppUtils {

    /** Shown in the About row when set; nothing sets it, so the row shows its fixed version. */
    public static String appVersion;

    /**
     * An activity gets an alert with an Ok button (nothing when it is finishing); any other
     * context starts SimpleDia with the text. The title may be null.
     */
    public static void showAlert(Context context, String title, String message) {
        // A plain context has no window to host a dialog, so it starts SimpleDia instead; the
        // new-task flag is needed to start an activity from outside an activity.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                        .setPositiveButton("Ok", null).show();
            }
        } else {
            Intent intent = new Intent(context, SimpleDia.class);
            // With a title the text is the title, a blank line, then the message; without one it
            // is only the message.
            intent.putExtra("intent_simple_dia_text", title == null ? message : title + "\n\n" + message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** A "please wait" dialog; the caller shows and dismisses it, and Back closes it. */
    public static e.b.c.g_2 createDialog(Context context) {
        return new e.b.c.g_2.a(context).setView(new ProgressBar(context)).create();
    }

    /**
     * Shows a config dialog entry. PromoHelper.parseDialogConfig fills it; its style is
     * 1 rate exit, 2 greetings, 3 file video, 4 mismatched. Ok opens the link; a rate-exit entry
     * then closes the activity whichever button is pressed, and a file-video entry opened from the
     * download list (mode 2) opens its file on cancel. The id of a rate-exit or file-video entry
     * is stored when Ok is pressed, and that of a greeting when it is shown, so the config does not
     * bring them back.
     */
    public static void showEntry(final Activity activity, final DownloadState.Entry entry) {
        if (activity.isFinishing()) return;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (entry.link != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
                    }
                    // Only rate-exit (1) and file-video (3) get a key here; a greeting is stored
                    // when shown, and other styles store nothing.
                    String key = entry.style == 1 ? "sp_ratings_id" : entry.style == 3 ? "sp_file_video_id" : null;
                    // An id of 0 or below is never stored.
                    if (key != null && entry.id > 0) DownloadHelper.intPref(activity, key, entry.id);
                } else if (entry.style == 3 && entry.mode == 2) {
                    // Any button other than Ok opens the downloaded file, and only for a
                    // file-video entry in mode 2.
                    DownloadUtils.openDownloadedFile(activity, true, entry.mimeType, entry.uri, entry.view);
                }
                // Runs after either button: a rate-exit entry always ends the activity and never
                // shows an interstitial.
                if (entry.style == 1) {
                    activity.finish();
                } else if (entry.showAds && DownloadState.adManager != null) {
                    // The interstitial shows only when the entry asks for ads and an AdManager
                    // exists.
                    DownloadHelper.showInterstitialAd(activity, DownloadState.adManager);
                }
            }
        };
        new AlertDialog.Builder(activity).setTitle(entry.title).setMessage(entry.text)
                .setPositiveButton(entry.okLabel, listener)
                .setNegativeButton(entry.cancelLabel, listener).show();
        // Stored right after show(), so the id is kept whether or not a button is pressed.
        if (entry.style == 2 && entry.id > 0) DownloadHelper.intPref(activity, "sp_greetings_id", entry.id);
    }
}
