/*
 * Goes to the foreground in onCreate with a plain notification, then listens for clipboard
 * changes. Each change whose first item's text holds an http or https link replaces that
 * notification, under the same id, with one that opens the link. The listener is added in onCreate
 * and removed in onDestroy, and the service never binds.
 */
package brivelin.app.lee;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs in the foreground while MainActivity lives. When a link is copied, its notification offers
 * to open that link in the browser screen.
 */
public class InstafbClipboardServiceQw extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * One id serves both the idle and the link notification, so a new link replaces the old notice
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 13;
    public static final String CHANNEL_ID = "clipboard_links";
    public static final Pattern LINK = Pattern.compile("https?://\\S+");

    public ClipboardManager clipboard;
    public NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0, and the channel must exist before a notification
        // is posted with its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Copied links", NotificationManager.IMPORTANCE_LOW));
        }
        // startForeground runs before the clipboard listener is added, so the service is already
        // in the foreground when the first change arrives.
        startForeground(NOTIFICATION_ID, buildNotification(null));
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not restarted until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first clip item's text is checked; a clip without text is ignored.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
        Matcher matcher = LINK.matcher(clip.getItemAt(0).getText());
        // Only the first link in the text is used. Text without a link leaves the current
        // notification unchanged.
        if (matcher.find()) notificationManager.notify(NOTIFICATION_ID, buildNotification(matcher.group()));
    }

    /**
     * Without a link the notification only says that copied links are watched.
     */
    public Notification buildNotification(String link) {
        // The builder that takes a channel id exists only from Android 8.0; older versions use the
        // plain constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true);
        if (link == null) {
            builder.setContentTitle("Watching copied links").setContentText("Copy a video link to download it.");
        } else {
            Intent intent = new Intent(this, WvqwertActivityQw.class);
            // These are the extras WvqwertActivityQw reads: the link to load, and the flag that
            // puts this link into its video check script.
            intent.putExtra("intent_uri_str", link);
            intent.putExtra("intent_fb_dl", true);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new link update the extras of the
            // one pending intent. FLAG_IMMUTABLE is added only from Android 6.0, where it exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentTitle("Tap to download from the copied link").setContentText(link)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, flags));
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
