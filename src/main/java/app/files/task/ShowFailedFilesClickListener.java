/*
 * Dismisses the batch summary and shows an alert that lists every failed path on its own line,
 * with a title built from actionText.
 */
package app.files.task;

import android.view.View;

import app.ads.AppUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;

/**
 * "View files not ..." of the batch summary: closes it and lists the paths that failed.
 */
public final class ShowFailedFilesClickListener implements View.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final FileqwertFolderActivityQw activity;
    public final ArrayList<File> failedItems;
    public final String actionText;

    public ShowFailedFilesClickListener(e.b.c.g_2 dialog, FileqwertFolderActivityQw activity,
                                        ArrayList<File> failedItems, String actionText) {
        this.dialog = dialog;
        this.activity = activity;
        this.failedItems = failedItems;
        this.actionText = actionText;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        StringBuilder text = new StringBuilder();
        for (File file : failedItems) {
            text.append(file.getAbsolutePath()).append('\n');
        }
        // trim drops the final newline; with actionText "copied", for example, the title reads
        // "Files not copied".
        AppUtils.showAlert(activity, "Files not " + actionText, text.toString().trim());
    }
}
