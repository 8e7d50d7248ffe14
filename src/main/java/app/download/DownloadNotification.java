/*
 * Builds a download's notification on a custom RemoteViews layout and a low-importance channel,
 * then posts or cancels it. The constructor prepares the channel, the views and the builder.
 * setDownloadId must run before posting, because it fills the title and attaches both
 * PendingIntents with tag as their request code. update posts the builder's result under the fixed
 * id, and release or cancelNotification take a posted one down.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import e.i.b.NotificationBuilder;

import app.download.util.DownloadHelper;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertNotiActQw;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

/**
 * The notification of one download: the running one under the service's id 12, or the finished
 * and error one under notificationId. Its close button stops the download and a tap opens the
 * list at that download.
 */
public class DownloadNotification {
    public static final String CHANNEL_ID = "fxdl_downloads";

    public final Context context;
    public final NotificationBuilder builder;
    public final RemoteViews remoteViews;
    public boolean speedShown;
    /** Request code of the intents; setDownloadId falls back to notificationId. */
    public int tag;

    public DownloadNotification(Context context) {
        this.context = context;
        // Channels exist only from Android O, and creating one whose id already exists does not
        // add a second, so every new instance can run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.dlqwert_noti_qw);
        builder = new NotificationBuilder(context, CHANNEL_ID);
        builder.n.icon = android.R.drawable.stat_sys_download;
        builder.n.contentView = remoteViews;
        // Auto-cancel removes the notification when the user taps it.
        builder.n.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /** Ids of the finished and error notifications: the id's two halves folded into one int. */
    public static int notificationId(long downloadId) {
        return DownloadHelper.hashLong(downloadId);
    }

    public static void cancelNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Shows the download's title, and points the close button at the service's "action_close" and
     * the notification at DlqwertNotiActQw, both with "intent_dl_id".
     */
    public void setDownloadId(long downloadId) {
        // 0 counts as unset, so a tag given through setTag is kept; otherwise the folded id is
        // used, which keeps the intents of different downloads apart.
        if (tag == 0) {
            tag = notificationId(downloadId);
        }
        // The record can be absent; the title view then keeps its previous text.
        DownloadState state = DownloadManager.downloads.get(downloadId);
        if (state != null) {
            remoteViews.setTextViewText(R.id.fxdl_dl_title, state.title);
        }
        // FLAG_UPDATE_CURRENT makes a PendingIntent with the same request code carry the new
        // extras instead of the old ones; FLAG_IMMUTABLE is required from Android 12.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent close = new Intent(context, DlqwertServiceQw.class).setAction("action_close").putExtra("intent_dl_id", downloadId);
        remoteViews.setOnClickPendingIntent(R.id.fxdl_dl_close, PendingIntent.getService(context, tag, close, flags));
        // NEW_TASK is needed because the activity is started from outside any activity.
        Intent open = new Intent(context, DlqwertNotiActQw.class).putExtra("intent_dl_id", downloadId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.n.contentIntent = PendingIntent.getActivity(context, tag, open, flags);
    }

    /** Posts the running notification again under the service's id 12. */
    public void update() {
        // Every running download posts under this same id, so posting for one replaces the
        // notification of another.
        manager(context).notify(12, builder.a());
    }

    /** Takes down the notification with this id, once the service is stopped. */
    public void release(int id) {
        manager(context).cancel(id);
    }
}
