/*
 * Runs one download job on a worker thread and leaves its result in the download folder. run()
 * picks the job's stage from saved preferences. startDownload() probes the URL with retries, then
 * takes one of three routes: it appends leftover chunk files to a stage file, starts parallel
 * ChunkDownloader threads over byte ranges, or fetches the file in one stream. finishDownload()
 * may start a second "extra" stream or merge both files with FFmpeg before it renames the file
 * into place. The shared DownloadState in info carries progress, status and the first error to the
 * ticker and the notifications.
 */
package app.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.View;

import com.arthenica.mobileffmpeg.FFmpeg;

import app.ads.ConnectionSettings;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import app.download.util.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FxdlDownloader implements Runnable {
    /**
     * Looked up by id in DownloadManager.downloads; if the id is absent, info is null and the
     * first access in run() throws.
     */
    public DownloadState info;
    /**
     * cancelled is set by setError and checked by startDownload after blocking calls; isLocal
     * decides whether failDownload deletes the job's files or shows an error notification.
     */
    public boolean cancelled, isLocal;
    /**
     * Null for the primary stream, "extra" for the second stream, "extra_exit" after a merge; it
     * is also the file-name prefix passed to buildFilePath.
     */
    public String stage;
    public DownloadTracker ticker;
    /**
     * Range keys of chunk downloaders still registered; only changed through the synchronized
     * updateActiveChunks.
     */
    public HashSet<String> activeChunks = new HashSet<>();
    public Context context;
    public DownloadNotification notification;

    public FxdlDownloader(Context context, long downloadId) {
        this.context = context;
        info = DownloadManager.downloads.get(downloadId);
    }

    /**
     * Sets state 2 and clears the progress fields so the status reads "Stopping" with no
     * percentage; it does not set cancelled.
     */
    public void markStopping() {
        info.state = 2;
        info.description = DownloadHelper.fromHtmlCompat("Stopping");
        info.percent = -1;
        info.statusText = null;
        info.detail = null;
    }

    /**
     * Does nothing while a ticker exists, so repeated calls share one Timer; stopTicker must run
     * or the timer thread keeps firing.
     */
    public void startTicker() {
        if (ticker == null) {
            DownloadTracker tracker = new DownloadTracker(context, this);
            ticker = tracker;
            tracker.timerTask = new ProgressTask(tracker);
            // Ticks once a second until stopTicker()
            (tracker.timer = new Timer()).schedule(tracker.timerTask, 1000L, 1000L);
        }
    }

    /**
     * Synchronized because chunk threads add and remove keys concurrently; returns the count after
     * the change, e.g. 0 once the last key is removed, and a duplicate add still counts once.
     */
    public synchronized int updateActiveChunks(String rangeKey, boolean add) {
        if (add) {
            activeChunks.add(rangeKey);
        } else {
            activeChunks.remove(rangeKey);
        }
        return activeChunks.size();
    }

    /**
     * For example, id 42 and tag "0-499" give downloadDir/.42/0-499.fxdl inside the folder from
     * getChunkDir.
     */
    public String chunkPath(String tag) {
        return getChunkDir(info.downloadId) + File.separator + tag + ".fxdl";
    }

    @Override
    public void run() {
        // A trailing "<|xtra|>" marks a download whose extra stream is still pending
        String saved = DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), null);
        String localPath;
        // replaceFirst with "$" strips the marker only at the end, e.g. "/x/a.mp4<|xtra|>" becomes
        // "/x/a.mp4".
        if (saved != null && saved.endsWith("<|xtra|>")) {
            localPath = saved.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
        } else {
            localPath = null;
        }
        // The stripped path is what this stage downloads. savedName is restored from the stored
        // "dl_url" so finishDownload can put it back into url.
        if (localPath != null) {
            stage = "extra";
            info.localPath = localPath;
            info.url = localPath;
            // The JSON is stored under the bare id; if it is missing or lacks "dl_url", savedName
            // keeps its earlier value.
            String json = DownloadHelper.stringPref(context, String.valueOf(info.downloadId), null);
            if (json != null) {
                try {
                    JSONObject obj = new JSONObject(json);
                    info.savedName = obj.getString("dl_url");
                } catch (JSONException ignored) {
                }
            }
        } else {
            // In the first stage savedName keeps the current url for the same purpose.
            info.savedName = info.url;
            // May be null; finishDownload reads the same preference to decide whether a second
            // stage follows.
            info.localPath = DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), null);
        }
        startDownload();
    }

    public void startDownload() {
        String mediaPath = buildFilePath(info.downloadId, null);
        String extraPath = buildFilePath(info.downloadId, "extra");
        // When both the primary and the extra file already exist, downloading is skipped and
        // finishDownload goes straight to the merge.
        if ((new File(extraPath)).exists() && (new File(mediaPath)).exists()) {
            info.state = 50;
            info.statusText = "Building...";
            startTicker();
            finishDownload(extraPath);
            return;
        }
        // Probe request for bytes 0 to 10, made through downloadFollowingRedirects; its finalUrl
        // is the address all later requests use.
        DownloadUtils.DownloadRequest req = new DownloadUtils.DownloadRequest(info.url, 0L, 10L);
        DownloadUtils.DownloadResult result = DownloadUtils.downloadFollowingRedirects(req, this, null);
        if (cancelled) {
            failDownload();
            return;
        }
        // retries starts at -1 and the loop breaks once it passes 5, so at most seven retries
        // follow the first attempt, each after a 2-second sleep; success, an interrupt or cancel
        // ends the loop sooner.
        int retries = -1;
        while (result.errorMessage != null) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            if (cancelled) {
                break;
            }
            result = DownloadUtils.downloadFollowingRedirects(req, this, null);
            retries++;
            if (retries > 5) {
                break;
            }
        }
        String error = result.errorMessage;
        if (error != null) {
            setError(context, error);
            failDownload();
            return;
        }
        // When accepted is false, no further request is made and the stage file is handed to
        // finishDownload as it is.
        if (!result.accepted) {
            String path = buildFilePath(info.downloadId, stage);
            finishDownload(path);
            return;
        }
        // A known size takes the chunked route; -1 takes the single-stream route below.
        if (info.totalSize != -1) {
            // If the stage file already exists for a multi-chunk job, the chunk files left in the
            // chunk folder are appended to it instead of downloading again.
            if (info.chunkCount > 1 && new File(buildFilePath(info.downloadId, stage)).exists()) {
                info.state = 3;
                info.statusText = "Building...";
                DownloadHelper.updateDownloadNotification(this, 3, true);
                RandomAccessFile stageFile = null;
                FileInputStream fis = null;
                FileChannel inChannel = null, outChannel = null;
                try {
                    // "rw" keeps the existing bytes. The seek happens once, at the first sorted
                    // chunk's start, and the later chunks are written back to back, e.g. "0-499"
                    // then "500-999".
                    stageFile = new RandomAccessFile(buildFilePath(info.downloadId, stage), "rw");
                    File chunkDir = new File(getChunkDir(info.downloadId));
                    if (chunkDir.exists()) {
                        File[] files = chunkDir.listFiles(new ChunkFileFilter());
                        if (files != null && files.length > 0) {
                            Arrays.sort(files, new ChunkFileOrder());
                            boolean started = false;
                            for (File f : files) {
                                if (!started) {
                                    // Chunk files are named "<start>-<end>"; append from the first chunk's offset
                                    stageFile.seek(Long.valueOf(f.getName().split(Pattern.quote("-"))[0]));
                                    outChannel = stageFile.getChannel();
                                    started = true;
                                }
                                fis = new FileInputStream(f);
                                inChannel = fis.getChannel();
                                inChannel.transferTo(0, inChannel.size(), outChannel);
                                inChannel.force(true);
                                fis.close();
                                // Each chunk is deleted right after it is copied, so if copying
                                // stops midway only the chunks not yet copied remain.
                                f.delete();
                            }
                            (new File(getChunkDir(info.downloadId))).delete();
                        }
                    }
                } catch (IOException e) {
                    // Setting error here sends the job to failDownload below instead of
                    // finishDownload.
                    error = "IOException on " + "DlChunks[@IS_RESUMEABLE_DOWNLOADED]";
                } finally {
                    try {
                        if (stageFile != null) {
                            stageFile.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (error != null) {
                    setError(context, error);
                    failDownload();
                } else {
                    finishDownload(buildFilePath(info.downloadId, stage));
                }
                return;
            }
            // The chunk folder must exist before any chunk thread writes into it.
            error = createChunkFolder();
            if (error != null) {
                setError(context, error);
                failDownload();
                return;
            }
            startTicker();
            notification.remoteViews.setImageViewResource(R.id.fxdl_dl_close, R.drawable.fxdl_ic_pause_d);
            ChunkDownloader[] chunks = new ChunkDownloader[info.chunkCount];
            // chunkCount must be positive because it divides totalSize. For example, 1000 bytes in
            // 3 chunks gives ranges 0-332, 333-665 and 666-999, with the last chunk taking the
            // remainder.
            long partSize = info.totalSize / info.chunkCount;
            for (int i = 0; i < info.chunkCount; i++) {
                long start = partSize * i;
                int part = i + 1;
                long end = part * partSize;
                if (part == info.chunkCount) {
                    end = info.totalSize - 1;
                } else {
                    end = end - 1;
                }
                ChunkDownloader chunk = new ChunkDownloader(this, result.finalUrl, start, end);
                // All keys are registered before any thread starts, so the active count cannot
                // fall to zero while later chunks are still unstarted.
                updateActiveChunks(chunk.rangeKey, true);
                chunks[i] = chunk;
            }
            for (int i = 0; i < info.chunkCount; i++) {
                (new Thread(chunks[i])).start();
            }
        } else {
            // Size unknown: one request with -1 bounds to the resolved finalUrl.
            DownloadUtils.DownloadResult result2 = DownloadUtils.downloadFollowingRedirects(new DownloadUtils.DownloadRequest(
                    result.finalUrl, -1L, -1L), this, null);
            if (cancelled) {
                failDownload();
                return;
            }
            error = result2.errorMessage;
            if (error != null) {
                setError(context, error);
                failDownload();
            } else {
                String path = buildFilePath(info.downloadId, stage);
                finishDownload(path);
            }
        }
    }

    /**
     * Stops the ticker first so no later tick overwrites the final state. It then removes the job
     * from activeJobs and stops the service, whether or not other downloads are queued.
     */
    public void failDownload() {
        stopTicker();
        info.resumable = false;
        info.state = -1;
        String sizeText = null;
        if (isLocal) {
            DownloadHelper.deleteDownloadFiles(info.downloadId, info.subtitle);
        } else {
            sizeText = DownloadHelper.formatDownloadSize(context, info);
            if (info.summary != null) {
                // Retry is offered only for "MISMATCHED_ERROR", and only when the config's mismatched
                // entry is set.
                boolean canRetry = info.summary.equals("MISMATCHED_ERROR") && app.ads.DownloadState.mismatched != null;
                info.description = DownloadHelper.errorText(sizeText, canRetry);
            } else {
                info.description = DownloadHelper.waitingText(sizeText);
            }
            DownloadHelper.updateDownloadNotification(this, 0, true);
        }
        DownloadManager.activeJobs.remove(Long.valueOf(info.downloadId));
        if (!isLocal && info.summary != null) {
            showNotification(info.summary, sizeText);
        }
        Intent intent = new Intent(context, DlqwertServiceQw.class);
        context.stopService(intent);
        notification.release(12);
    }

    /**
     * Builds a new notification for the job's id, hides the progress bar and the close button, and
     * treats a null message as success.
     */
    public void showNotification(String message, String sizeText) {
        DownloadNotification notification = new DownloadNotification(context);
        notification.setDownloadId(info.downloadId);
        long downloadId = info.downloadId;
        notification.remoteViews.setViewVisibility(R.id.fxdl_dl_progress, View.GONE);
        notification.remoteViews.setViewVisibility(R.id.fxdl_dl_close, View.GONE);
        if (message != null) {
            boolean canRetry = message.equals("MISMATCHED_ERROR") && app.ads.DownloadState.mismatched != null;
            Spanned text = DownloadHelper.errorText(sizeText, canRetry);
            notification.builder.n.icon = android.R.drawable.stat_notify_error;
            notification.remoteViews.setTextViewText(R.id.fxdl_dl_percent, text);
        } else {
            String html;
            // The formatted size is appended after the finished text when it is known.
            if (sizeText != null) {
                html = "<b>&#10004; " + "Download finished" + "</b> &#9679; <b>" + sizeText + "</b>";
            } else {
                html = "<b>&#10004; " + "Download finished" + "</b>";
            }
            notification.builder.n.icon = android.R.drawable.stat_sys_download_done;
            notification.remoteViews.setTextViewText(R.id.fxdl_dl_percent, DownloadHelper.fromHtmlCompat(html));
        }
        Notification built = notification.builder.a();
        new e.i.b.j(notification.context).b(DownloadNotification.notificationId(downloadId), built);
    }

    /**
     * Synchronized so that concurrent chunk threads record only the first message in summary. A
     * message other than "OUT OF MEMORY" is replaced by it when hasLowStorage reports low space on
     * downloadDir.
     */
    public synchronized void setError(Context context, String message) {
        if (!cancelled) {
            cancelled = true;
        }
        if (info.summary == null) {
            if (!message.equals("OUT OF MEMORY")) {
                boolean low = DownloadHelper.hasLowStorage(context, DownloadManager.downloadDir);
                if (low) {
                    message = "OUT OF MEMORY";
                }
            }
            info.summary = message;
        }
    }

    /**
     * stage chooses the route. Null with a stored local path starts the extra stage; any stage
     * other than "extra_exit" merges when both files exist; a missing media file fails the job;
     * every other case renames path into place.
     */
    public void finishDownload(String path) {
        File mediaFile;
        File extraFile;
        boolean renamed;
        if (stage != null) {
            if (!stage.equals("extra_exit")) {
                mediaFile = new File(buildFilePath(info.downloadId, null));
                extraFile = new File(buildFilePath(info.downloadId, "extra"));
                if (mediaFile.exists() && extraFile.exists()) {
                    long mediaSize = mediaFile.length();
                    long extraSize = extraFile.length();
                    long total = mediaSize + extraSize;
                    // Usable space is measured on the download folder, where the merge output is
                    // written.
                    long free = new File(DownloadManager.downloadDir).getUsableSpace();
                    String str = DownloadManager.accentColorHex;
                    // 15 MB of headroom on top of both inputs
                    long minNeeded = total + 15728640L;
                    // For example, 50 MB and 5 MB inputs need 70 MB free.
                    if (free >= minNeeded) {
                        // totalSize becomes the combined input size for the Building status.
                        info.totalSize = total;
                        info.state = 50;
                        info.statusText = "Building...";
                        String outPath = DownloadPaths.mergeFilePath(info);
                        String ffmpegExtra = DownloadPaths.ffmpegExtra;
                        ArrayList<String> argList = new ArrayList<>();
                        argList.add("-i");
                        argList.add(mediaFile.getAbsolutePath());
                        argList.add("-i");
                        argList.add(extraFile.getAbsolutePath());
                        argList.add("-c");
                        argList.add("copy");
                        if (ffmpegExtra != null) {
                            // Extra FFmpeg arguments are stored as one string split on the marker,
                            // e.g. "a<|xtra|>b" adds "a" and "b" before the output path.
                            String[] extras = ffmpegExtra.split(Pattern.quote("<|xtra|>"));
                            for (String arg : extras) {
                                argList.add(arg);
                            }
                        }
                        argList.add(outPath);
                        String[] cmd = argList.toArray(new String[0]);
                        int rc = FFmpeg.execute(cmd);
                        // A non-zero return code counts as failure, and any partial output is
                        // deleted so it is not mistaken for a result.
                        if (rc != 0) {
                            File broken = new File(outPath);
                            if (broken.exists()) {
                                broken.delete();
                            }
                            setError(context, "Ffmpeg -" + " " + "Please make sure you have sufficient storage left in your phone." + " " + "For example, if you are downloading a file which is 50MB in size, make sure you have atleast double the size or 100MB storage free in your phone.");
                            failDownload();
                            return;
                        }
                        mediaFile = new File(buildFilePath(info.downloadId, null));
                        extraFile = new File(buildFilePath(info.downloadId, "extra"));
                        if (mediaFile.exists()) {
                            mediaFile.delete();
                        }
                        if (extraFile.exists()) {
                            extraFile.delete();
                        }
                        // With stage "extra_exit" the recursive call skips the merge and renames
                        // outPath.
                        stage = "extra_exit";
                        finishDownload(outPath);
                        return;
                    }
                    // Reports the minimum and the free space, both formatted.
                    String listText = "Minimum storage needed" + ": " + Formatter.formatFileSize(context, minNeeded) + "\n" + "Available space" + ": " + Formatter.formatFileSize(context, free);
                    setError(context, "Ffmpeg -" + " " + "Not sufficient storage available" + "\n\n" + listText);
                    failDownload();
                    return;
                }
                // If the media file is gone, the stored local path loses its "<|xtra|>" marker and
                // url gets back the value kept in savedName. A later run() then starts with
                // no stage.
                if (!mediaFile.exists()) {
                    info.cancelable = false;
                    info.totalSize = -1;
                    DownloadHelper.longPref(context, DownloadHelper.buildKey(info.downloadId), -2930L);
                    // State is saved with the restored url only when no JSON is stored under the
                    // id.
                    if (DownloadHelper.stringPref(context, String.valueOf(info.downloadId), null) == null) {
                        if (info.savedName != null) {
                            info.url = info.savedName;
                        }
                        DownloadHelper.saveDownloadState(context, info);
                    }
                    String localPath = DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), null);
                    // A missing preference falls back to info.localPath; a value without the
                    // marker gives null and is not rewritten.
                    if (localPath == null) {
                        localPath = info.localPath;
                    } else if (localPath.endsWith("<|xtra|>")) {
                        localPath = localPath.replaceFirst(Pattern.quote("<|xtra|>") + "$", "");
                    } else {
                        localPath = null;
                    }
                    if (localPath != null) {
                        DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), localPath);
                    }
                    if (info.savedName != null) {
                        info.url = info.savedName;
                    }
                    setError(context, "Ffmpeg -" + " " + "Video file is missing on FfmpegMerge @[return_execution]");
                    failDownload();
                    return;
                }
            }
        } else {
            // With no stage set, a stored local path means a second stream is still to come. The
            // path is saved with "<|xtra|>" appended, so Start or a new run of the app resumes in
            // the extra stage, and the download restarts against that path.
            String orgPath = DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), null);
            if (orgPath != null) {
                stage = "extra";
                DownloadHelper.stringPref(context, DownloadPaths.prefKey(info.downloadId), orgPath + "<|xtra|>");
                DownloadHelper.longPref(context, DownloadHelper.buildKey(info.downloadId), -2930L);
                info.totalSize = -1;
                info.url = orgPath;
                info.cancelable = false;
                info.percent = -1;
                info.statusText = null;
                info.detail = null;
                info.description = null;
                info.state = 1;
                startDownload();
                return;
            }
        }
        // Reached with no stage and no stored path, after a merge, or in the "extra" stage when
        // the media file exists but the extra file does not.
        stopTicker();
        info.resumable = false;
        info.state = -1;
        File tmpFile = new File(path);
        // The target is named by title in the download folder, and getUniqueFile is used when that
        // name is taken.
        File out = new File(DownloadManager.downloadDir, info.title);
        // The size text is taken before the rename, while the temporary file still has its name.
        String sizeText = Formatter.formatFileSize(context, tmpFile.length());
        info.description = DownloadHelper.finishedText(sizeText);
        if (out.exists()) {
            out = DownloadHelper.getUniqueFile(DownloadManager.downloadDir, info.title);
        }
        boolean success = tmpFile.renameTo(out);
        if (!success) {
            // If the rename fails, the temporary name minus ".fxdl" plus the title's extension is
            // tried, e.g. "extra42.fxdl" with title "a.mp4" gives "extra42.mp4".
            String name = tmpFile.getName().replaceAll(Pattern.quote(".fxdl"), "");
            int i = info.title.lastIndexOf(".");
            if (i != -1) {
                name = name + info.title.substring(i);
            }
            out = new File(DownloadManager.downloadDir, name);
            if (out.exists()) {
                out = DownloadHelper.getUniqueFile(DownloadManager.downloadDir, name);
            }
            success = tmpFile.renameTo(out);
            renamed = success;
        } else {
            renamed = success;
        }
        // If both renames fail, the entry points at the temporary file.
        if (renamed) {
            info.subtitle = out.getAbsolutePath();
            info.title = out.getName();
        } else {
            info.subtitle = tmpFile.getAbsolutePath();
            info.title = tmpFile.getName();
        }
        // Clears the saved preferences so a later run() does not resume this job.
        removeDownloadState(context, String.valueOf(info.downloadId));
        DownloadManager.activeJobs.remove(Long.valueOf(info.downloadId));
        DownloadHelper.updateDownloadNotification(this, 0, true);
        Context app = context.getApplicationContext();
        String filePath = info.subtitle;
        if (filePath != null) {
            String mime = DownloadHelper.getMimeType(new File(filePath).getName());
            // Only audio, video and image files are passed to the media scanner.
            if (mime != null && (mime.startsWith("audio") || mime.startsWith("video") || mime.startsWith("image"))) {
                MediaScannerConnection.scanFile(app, new String[]{filePath}, new String[]{mime}, new MediaScanListener(info));
            }
        }
        // Every download whose queueOrder is not -1 is a candidate. The one with the lowest
        // order starts next; with none left, the service is stopped.
        ArrayList<DownloadState> pendingList = new ArrayList<>();
        for (Long id : DownloadManager.downloads.keySet()) {
            DownloadState state = DownloadManager.downloads.get(id);
            if (state != null && state.queueOrder != -1) {
                pendingList.add(state);
            }
        }
        int remaining = pendingList.size();
        if (remaining > 0) {
            if (remaining > 1) {
                // Sorts ascending by queueOrder; equal orders compare as 0.
                Collections.sort(pendingList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        DownloadState d1 = (DownloadState) o1;
                        DownloadState d2 = (DownloadState) o2;
                        long v1 = d1.queueOrder;
                        long v2 = d2.queueOrder;
                        return v1 == v2 ? 0 : v1 < v2 ? -1 : 1;
                    }
                });
            }
            // The finished notification is shown whether or not another job starts next.
            showNotification(null, sizeText);
            // The chunk size comes from slowSpeedConfig, or else from "sp_slow_speed_chunks" times
            // 1024, e.g. 64 gives 65536; it is -1 when unset.
            ConnectionSettings settings = DownloadHelper.slowSpeedConfig;
            int chunkSize;
            if (settings != null) {
                chunkSize = settings.chunkSize;
            } else {
                DownloadHelper.intPref(context, "sp_slow_speed_threads", -1);
                int chunks = DownloadHelper.intPref(context, "sp_slow_speed_chunks", -1);
                chunkSize = chunks != -1 ? chunks * 1024 : -1;
            }
            // The first entry after sorting has the lowest queueOrder.
            DownloadManager.startDownload(context, pendingList.get(0), false, chunkSize);
        } else {
            showNotification(null, sizeText);
            Intent stopIntent = new Intent(context, DlqwertServiceQw.class);
            context.stopService(stopIntent);
            notification.release(12);
        }
    }

    /**
     * Returns null on success, and also when the folder already exists; otherwise it returns the
     * error text that startDownload reports.
     */
    public String createChunkFolder() {
        File folder = new File(getChunkDir(info.downloadId));
        if (!folder.exists() && !folder.mkdirs()) {
            return "Resumeable downloads folder creation failure";
        }
        return null;
    }

    /**
     * A dot-prefixed folder named by id, e.g. downloadDir/.42.
     */
    public static String getChunkDir(long downloadId) {
        return DownloadManager.downloadDir + File.separator + "." + downloadId;
    }

    /**
     * The tag is a prefix, so (42, "extra") gives downloadDir/extra42.fxdl and a null tag gives
     * downloadDir/42.fxdl.
     */
    public static String buildFilePath(long downloadId, String tag) {
        if (tag == null) {
            tag = "";
        }
        return DownloadManager.downloadDir + File.separator + tag + downloadId + ".fxdl";
    }

    /**
     * Writes "[fxdl_sp_remove]" to the JSON and local-path preferences and -2930 to the long
     * preference, then drops the id from "sp_dl_ids" by storing a new set.
     */
    public static void removeDownloadState(Context context, String key) {
        DownloadHelper.stringPref(context, key, "[fxdl_sp_remove]");
        String localPathKey = DownloadPaths.prefKey(key);
        DownloadHelper.stringPref(context, localPathKey, "[fxdl_sp_remove]");
        DownloadHelper.longPref(context, DownloadHelper.buildKey(key), -2930L);
        Set<String> ids = DownloadHelper.stringSetPref(context, "sp_dl_ids", null);
        if (ids != null) {
            ids.remove(key);
            DownloadHelper.stringSetPref(context, "sp_dl_ids", new HashSet<>(ids));
        }
    }

    /**
     * Cancels the task and the timer, purges the timer, and nulls ticker so that startTicker can
     * create a fresh one.
     */
    public void stopTicker() {
        if (ticker != null) {
            if (ticker.timerTask != null) {
                ticker.timerTask.cancel();
                ticker.timerTask = null;
            }
            if (ticker.timer != null) {
                ticker.timer.cancel();
                ticker.timer.purge();
                ticker.timer = null;
            }
            ticker = null;
        }
    }
}
