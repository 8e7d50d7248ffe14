/*
 * Timer task that refreshes one download's speed, percent, time-left and HTML description from
 * file sizes on disk, then updates its notification. State 1 measures either the chunk folder or
 * the main file. States 3 and 50 measure the main file or the merge output, using a separate
 * previous-length counter. When the job is cancelled or no longer resumable, the task stops the
 * ticker instead; other states change nothing.
 */
package app.download;

import android.text.format.Formatter;

import app.download.util.DownloadHelper;

import java.io.File;
import java.util.TimerTask;

public class ProgressTask extends TimerTask {
    public final DownloadTracker holder;

    public ProgressTask(DownloadTracker holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        FxdlDownloader job = holder.job;
        DownloadState info = job.info;
        boolean stop = false;
        if (job.cancelled || !info.resumable) {
            stop = true;
        } else {
            if (info.state == 1) {
                long len = 0;
                if (info.cancelable) {
                    // Sums every file in the chunk folder, so parallel chunks count together; a
                    // missing folder or failed listing counts as 0.
                    File dir = new File(FxdlDownloader.getChunkDir(info.downloadId));
                    if (dir.exists()) {
                        File[] chunks = dir.listFiles();
                        if (chunks != null) {
                            for (File chunk : chunks) {
                                len += chunk.length();
                            }
                        }
                    }
                } else {
                    len = new File(FxdlDownloader.buildFilePath(info.downloadId, holder.job.stage)).length();
                }
                long delta = len - holder.lastBytes;
                holder.lastBytes = len;
                // Equal values mean the previous count was 0, as on the first tick, so bytes
                // already on disk are not reported as speed. Example: resuming with 5 MB present
                // gives a delta of 5 MB, which is reset to 0.
                if (delta == len) {
                    delta = 0;
                }
                if (delta > 0) {
                    info.statusText = Formatter.formatFileSize(holder.context, delta) + "/s";
                } else {
                    info.statusText = "0 b/s";
                }
                String descr = null;
                long total = info.totalSize;
                if (total > 0) {
                    // Clamped to 0..100; a percent of -1 means unknown size.
                    int percentage = Math.round((((float) len) / ((float) total)) * 100.0f);
                    if (percentage < 0) {
                        percentage = 0;
                    } else if (percentage > 100) {
                        percentage = 100;
                    }
                    info.percent = percentage;
                    String totalStr = Formatter.formatFileSize(holder.context, info.totalSize);
                    String downStr = Formatter.formatFileSize(holder.context, len);
                    // "&#9679;" is the HTML entity for a bullet, since the text is parsed by
                    // fromHtmlCompat.
                    descr = percentage + "% &#9679; " + DownloadHelper.joinFileSizes(downStr, totalStr);
                    if (delta > 0) {
                        long remaining = info.totalSize - len;
                        // The remaining bytes divided by bytes per tick, rounded: 9,000,000
                        // remaining at 2,000,000 per tick gives 4.5, rounded to 5. When the last
                        // tick's amount covers the rest, the text is "1s left".
                        info.detail = (remaining > delta ? DownloadHelper.formatTimeLeft(Math.round(1.0f / delta * remaining)) : "1s left");
                    } else {
                        info.detail = null;
                    }
                } else {
                    info.percent = -1;
                    info.detail = null;
                }
                // With an unknown or zero total, only the downloaded amount is shown.
                if (descr == null) {
                    descr = Formatter.formatFileSize(holder.context, len) + " downloaded...";
                }
                info.description = DownloadHelper.fromHtmlCompat(descr);
                DownloadHelper.updateDownloadNotification(holder.job, 3, true);
            } else {
                if (info.state == 3 || info.state == 50) {
                    long total = info.totalSize;
                    File file;
                    if (info.state == 3) {
                        file = new File(FxdlDownloader.buildFilePath(info.downloadId, holder.job.stage));
                    } else {
                        file = new File(DownloadPaths.mergeFilePath(info));
                    }
                    long len = file.length();
                    // total is not checked here. With a total of 0, len/0 gives NaN when len is 0
                    // (which rounds to 0) or Infinity otherwise (which is clamped to 100).
                    int percentage = Math.round((((float) len) / ((float) total)) * 100.0f);
                    if (percentage < 0) {
                        percentage = 0;
                    } else if (percentage > 100) {
                        percentage = 100;
                    }
                    info.percent = percentage;
                    info.description = DownloadHelper.fromHtmlCompat(percentage + "% &#9679; " + DownloadHelper.joinFileSizes(Formatter.formatFileSize(holder.job.context, len), Formatter.formatFileSize(holder.job.context, total)));
                    // lastLength has no first-tick reset, so the first delta equals the whole
                    // current length.
                    long delta = len - holder.lastLength;
                    if (delta > 0) {
                        long remaining = total - len;
                        info.detail = (remaining <= delta ? "1s left" : DownloadHelper.formatTimeLeft(Math.round(1.0f / delta * remaining)));
                    } else {
                        info.detail = null;
                    }
                    holder.lastLength = len;
                    DownloadHelper.updateDownloadNotification(holder.job, 3, true);
                }
            }
        }
        if (stop) {
            holder.job.stopTicker();
        }
    }
}
