/*
 * Builds one list of paths from a batch's results and hands it to the media scanner in a single
 * call. Copied folders are walked with FileUtils.scanFolder and replaced by the plain files below
 * them. Removed paths are passed as they are, since a removed folder can no longer be walked.
 */
package app.files.task;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import app.download.FileUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;

/**
 * Tells the media store about the files a batch created and removed, off the UI thread. A
 * removed path is scanned too, which drops it from the store. Either list may be null.
 */
public class ScanFilesTask extends AsyncTask<Void, Void, Void> {

    public final FileqwertFolderActivityQw activity;
    public final ArrayList<File> copied, removed;

    public ScanFilesTask(FileqwertFolderActivityQw activity, ArrayList<File> copied, ArrayList<File> removed) {
        this.activity = activity;
        this.copied = copied;
        this.removed = removed;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        ArrayList<String> paths = new ArrayList<>();
        if (copied != null) {
            for (File file : copied) {
                if (file.isDirectory()) {
                    // Only collecting is switched on, so collected is created and no counts or
                    // sizes are kept.
                    FolderScanOptions scan = new FolderScanOptions(false, false, false, true);
                    FileUtils.scanFolder(file, null, scan);
                    for (File inner : scan.collected) {
                        paths.add(inner.getAbsolutePath());
                    }
                } else {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        if (removed != null) {
            for (File file : removed) {
                paths.add(file.getAbsolutePath());
            }
        }
        // With nothing to report the scanner is not contacted. The application context keeps the
        // scan from being tied to the activity.
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    paths.toArray(new String[0]), null, new EmptyScanListener());
        }
        return null;
    }
}
