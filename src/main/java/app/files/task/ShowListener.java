/*
 * Handles the copy/move options dialog. onShow attaches this object to the dialog's positive
 * button. A click there reads the checkboxes and saves the choice to the static copyMoveAction and
 * to the "copy_move" preference. It then starts the copy or move again through
 * FileOps.startCopyMove, with the same target, adapter, label and uri.
 */
package app.files.task;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.download.util.DownloadHelper;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

/**
 * Wires Confirm of the copy/move options dialog once it is shown, so that Confirm with no option
 * checked keeps the dialog open. The chosen option becomes the saved choice ("copy_move"), then
 * the batch starts with it.
 */
public final class ShowListener implements DialogInterface.OnShowListener, View.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final CheckBox[] checkBoxes;
    public final FileqwertFolderActivityQw activity;
    public final File targetDir;
    public final FileListAdapter adapter;
    public final String label;
    public final Uri uri;

    public ShowListener(e.b.c.g_2 dialog, CheckBox[] checkBoxes, FileqwertFolderActivityQw activity,
                        File targetDir, FileListAdapter adapter, String label, Uri uri) {
        this.dialog = dialog;
        this.checkBoxes = checkBoxes;
        this.activity = activity;
        this.targetDir = targetDir;
        this.adapter = adapter;
        this.label = label;
        this.uri = uri;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.c(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int choice = -1;
        // Every box is checked in order and the last checked one wins; with boxes 0 and 2 checked
        // the choice is 2, and that index is what gets saved.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                choice = i;
            }
        }
        // Returning before dismiss keeps the dialog up for another try.
        if (choice == -1) {
            Toast.makeText(activity, "Choose what to do with existing files", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        FileqwertFolderActivityQw.copyMoveAction = choice;
        DownloadHelper.intPref(activity, "copy_move", choice);
        // With a saved choice and a mode other than 1 (ask), the batch starts at once.
        FileOps.startCopyMove(targetDir, adapter, label, 0, uri);
    }
}
