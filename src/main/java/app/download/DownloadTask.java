/*
 * Moves one enqueue off the main thread: constructing the task starts it, and doInBackground loads
 * the table only when it is missing, then hands the request to DownloadManager.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.download.util.DownloadHelper;

/**
 * Enqueues a new download as soon as it is created: the saved downloads are loaded first when
 * none are, and the file is named after name. extra is a second stream's URL, merged in after the
 * first; from is the page the video came from.
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final String name, extra, from;
    public final Uri uri;

    public DownloadTask(Context context, String name, Uri uri, String extra, String from) {
        this.context = context;
        this.name = name;
        this.uri = uri;
        this.extra = extra;
        this.from = from;
        // Started last, after every field is set, and on the thread pool so it does not wait
        // behind other AsyncTasks on the serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (DownloadManager.downloads == null) {
            DownloadHelper.loadDownloadState(context);
        }
        DownloadManager.enqueueDownload(context, uri.toString(), name, from, extra, -1);
        return null;
    }
}
