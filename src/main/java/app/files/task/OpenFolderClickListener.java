/*
 * Handles the folder button of the batch summary. The dialog is dismissed first, then the screen's
 * list navigates to the target folder, passing the path shown now as the one being left.
 */
package app.files.task;

import android.view.View;

import app.download.FileUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

/**
 * "Open folder" of the batch summary: closes it and lists the target folder.
 */
public final class OpenFolderClickListener implements View.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final File folder;
    public final FileqwertFolderActivityQw activity;

    public OpenFolderClickListener(e.b.c.g_2 dialog, File folder, FileqwertFolderActivityQw activity) {
        this.dialog = dialog;
        this.folder = folder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        FileUtils.navigate(activity.browser, folder.getAbsolutePath(), activity.currentPath(), false, null);
    }
}
