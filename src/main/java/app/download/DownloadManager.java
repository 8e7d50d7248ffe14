/*
 * Registers downloads in shared static maps and either hands each one to a foreground service or
 * queues it behind a running download. enqueueDownload builds a DownloadState from speed
 * preferences, saves it and calls startDownload. startDownload uses findActiveDownloadId to choose
 * between queueing and starting, and reports either outcome to the list screen's handler when one
 * exists. The maps downloads and activeJobs, the counter and the cached accent colour are static,
 * so all callers share them.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import app.download.util.DownloadHelper;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import java.util.HashMap;

/**
 * Central manager for queuing and starting downloads.
 */
public class DownloadManager {

    /**
     * Only a starting value: each startDownload call overwrites it with
     * MainActivity.getSaveLocation.
     */
    public static String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Keyed by download id. It is never created here, so it must be assigned before
     * enqueueDownload runs, because put on a null map throws; findActiveDownloadId instead treats
     * null as empty.
     */
    public static HashMap<Long, DownloadState> downloads;

    /**
     * Added to the current time in newDownloadId, so two ids requested in the same millisecond
     * still differ.
     */
    public static int idCounter = 0;
    /**
     * Ids with a running job count as active in findActiveDownloadId even when their state is not
     * resumable.
     */
    public static HashMap<Long, FxdlDownloader> activeJobs = new HashMap<>();
    public static String accentColorHex;

    public static void enqueueDownload(final Context context, String url, String name, String location, String cookie, long downloadId) {
        final int slowSpeedChunks;
        final int slowSpeedThreads;
        if (DownloadHelper.slowSpeedConfig != null) {
            slowSpeedThreads = DownloadHelper.slowSpeedConfig.threadCount;
            slowSpeedChunks = DownloadHelper.slowSpeedConfig.chunkSize;
        } else {
            // Without a cached config, the thread count defaults to 1. The chunk preference is
            // multiplied by 1024 (for example 64 becomes 65536), and a missing chunk value stays
            // -1.
            int threads = DownloadHelper.intPref(context, "sp_slow_speed_threads", -1);
            slowSpeedThreads = (threads == -1 ? 1 : threads);
            int chunks = DownloadHelper.intPref(context, "sp_slow_speed_chunks", -1);
            slowSpeedChunks = (chunks != -1 ? (chunks * 1024) : -1);
        }
        // A downloadId of -1 marks a new download; only then is the item reported as inserted
        // (insertItem true).
        final long id = (downloadId == -1 ? DownloadManager.newDownloadId() : downloadId);
        DownloadState state = new DownloadState();
        if (cookie != null) {
            DownloadHelper.stringPref(context, DownloadPaths.prefKey(id), cookie);
        }
        state.downloadId = id;
        state.url = url;
        state.title = name;
        state.path = location;
        state.chunkCount = slowSpeedThreads;
        downloads.put(id, state);
        DownloadHelper.saveDownloadState(context, state);
        startDownload(context, state, (downloadId == -1), slowSpeedChunks);
    }

    public static void startDownload(Context context, DownloadState downloadItem, boolean insertItem, int chunkSize) {
        downloadItem.speedLimit = chunkSize;

        if (accentColorHex == null) {
            // toHexString of an opaque ARGB colour gives eight digits, for example "ff3f51b5";
            // substring(2) drops the alpha and leaves "3f51b5".
            accentColorHex = Integer.toHexString(ContextCompat.getColor(context, R.color.colorPrimary)).substring(2);
        }
        downloadDir = MainActivity.getSaveLocation(context);
        Activity activity = (context instanceof Activity ? (Activity) context : null);
        // Any resumable or running download blocks this one, including an item already put in the
        // map by enqueueDownload, so this item only queues.
        long activeId = findActiveDownloadId();
        if (activeId != -1) {
            long id = downloadItem.downloadId;
            if (id != activeId) {
                // An existing item gets a fresh time-based value; a new item reuses its own id,
                // which newDownloadId already derived from the time.
                downloadItem.queueOrder = (insertItem ? id : newDownloadId());
            }
            if (insertItem && DlqwertActivityQw.handler != null) {
                DlqwertActivityQw.handler.obtainMessage(11, downloadItem).sendToTarget();
            }
            if (activity != null) {
                activity.runOnUiThread(new ToastRunnable(activity, "Files added to the queue for download..."));
            }
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new ToastRunnable(activity, "Download started..."));
        }
        downloadItem.statusText = null;
        downloadItem.detail = null;
        downloadItem.description = null;
        downloadItem.summary = null;
        downloadItem.subtitle = null;
        downloadItem.queueOrder = -1L;
        downloadItem.resumable = true;
        // Setting resumable here makes findActiveDownloadId return this id, so later calls queue
        // until it changes.
        downloadItem.state = 1;
        downloadItem.percent = -1;
        if (DlqwertActivityQw.handler != null) {
            DlqwertActivityQw.handler.obtainMessage((insertItem ? 11 : 10), downloadItem).sendToTarget();
        }
        Intent intent = new Intent(context, DlqwertServiceQw.class);
        intent.setAction("action_download");
        intent.putExtra("intent_dl_id", downloadItem.downloadId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Example: at time 1000 with the counter at 0, this returns 1001; a second call in the same
     * millisecond returns 1002.
     */
    public static long newDownloadId() {
        idCounter++;
        return System.currentTimeMillis() + idCounter;
    }

    public static long findActiveDownloadId() {
        if (downloads == null) {
            return -1;
        }
        // Returns the first match in HashMap iteration order, which has no defined order, so with
        // several matches the choice is arbitrary.
        for (Long key : downloads.keySet()) {
            DownloadState download = downloads.get(key);
            if (download != null && (download.resumable || activeJobs.containsKey(download.downloadId))) {
                return download.downloadId;
            }
        }
        return -1;
    }
}
