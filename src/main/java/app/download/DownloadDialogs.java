/*
 * Builds the delete confirmation for the downloads list and carries out the deletion.
 * showDeleteDialog collects positions from one row or from the adapter's selection. On confirm it
 * calls delete for each download before removeAt drops its row, then clears the selection. delete
 * stops any active FxdlDownloader before removing the download's state and stored data.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;

import app.download.util.DownloadHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialogs of the downloads list.
 */
public class DownloadDialogs {

    /**
     * Asks before deleting the row at position, or every selected row when position is -1 (item
     * is then the menu entry, whose title heads the dialog). A deleted download loses its record,
     * files, media store entry and notification; a running one is stopped first.
     */
    public static void showDeleteDialog(final DownloadAdapter adapter, int position, MenuItem item) {
        final ArrayList<Integer> positions = new ArrayList<>();
        if (position != -1) {
            positions.add(position);
        } else {
            // Copied into a list, since removeAt rewrites the selection while rows are removed.
            positions.addAll(adapter.selected);
        }
        // With no row given and nothing selected, no dialog appears.
        if (positions.isEmpty()) {
            return;
        }
        // From the last row up, so that each removal leaves the positions still to go in place.
        Collections.sort(positions, Collections.reverseOrder());
        new AlertDialog.Builder(adapter.activity)
                .setTitle(item != null ? item.getTitle() : "Delete")
                .setMessage("Delete " + positions.size() + " download(s) and their files?")
                .setNegativeButton("Cancel", new CancelListener())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int p : positions) {
                            // delete runs before removeAt because it reads the download id from
                            // the row that removeAt takes away.
                            delete(adapter.activity, adapter.get(p).downloadId);
                            adapter.removeAt(p);
                        }
                        // After removeAt has shifted the set, this unsets any rows still selected
                        // and updates the delete entry through refresh.
                        adapter.clearSelection();
                    }
                }).create().show();
    }

    private static void delete(Activity activity, long downloadId) {
        FxdlDownloader job = DownloadManager.activeJobs.remove(downloadId);
        if (job != null) {
            // As for a restart: the job ends as a cancelled local one, which deletes its files.
            job.stopTicker();
            job.isLocal = true;
            job.cancelled = true;
        }
        // The removed state's subtitle goes to deleteDownloadFiles and its uri to deleteUri; with
        // no state only the id is passed and no media entry is deleted.
        DownloadState state = DownloadManager.downloads.remove(downloadId);
        DownloadHelper.deleteDownloadFiles(downloadId, state != null ? state.subtitle : null);
        if (state != null) {
            DownloadUtils.deleteUri(activity, state.uri);
        }
        FxdlDownloader.removeDownloadState(activity, String.valueOf(downloadId));
        DownloadNotification.cancelNotification(activity, DownloadNotification.notificationId(downloadId));
    }
}
