/*
 * Per-download progress holder: the job, a context, the timer, and the byte counts ProgressTask
 * keeps between ticks to compute speed.
 */
package app.download;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadTracker {

    public Timer timer;

    public TimerTask timerTask;

    public FxdlDownloader job;

    public Context context;

    public long lastBytes = 0;
    public long lastLength = 0;

    public DownloadTracker(Context context, FxdlDownloader job) {
        this.context = context;
        this.job = job;
    }
}
