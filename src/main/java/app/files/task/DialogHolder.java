/*
 * Inflates the progress layout, keeps its name, text and bar views for the workers to update, and
 * ties the Cancel button to the shared TransferState. The holder itself stops no work; the workers
 * read state.cancelled in their loops.
 */
package app.files.task;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;

/**
 * The progress dialog of one copy, move or delete batch, shown as soon as it is built. Its
 * Cancel marks the batch cancelled; the worker closes it when it ends.
 */
public class DialogHolder implements DialogInterface.OnClickListener {

    public final e.b.c.g_2 dialog;
    public final TextView nameText, progressText;
    public final ProgressBar progressBar;
    public final TransferState state;

    /** label is "cp_copy" or another "...copy" for a copy, any other text with a target for a move. */
    public DialogHolder(FileqwertFolderActivityQw activity, File targetDir, String label, TransferState state) {
        this.state = state;
        View view = LayoutInflater.from(activity).inflate(R.layout.fileqwert_progress_dia_qw, null);
        // No target folder means a delete whatever the label; "cp_copy" ends in "copy" and gives
        // Copying, and any label ending otherwise gives Moving.
        String title = targetDir == null ? "Deleting" : label.endsWith("copy") ? "Copying" : "Moving";
        ((TextView) view.findViewById(R.id.lxfm_prog_title)).setText(title);
        nameText = view.findViewById(R.id.lxfm_prog_name);
        progressText = view.findViewById(R.id.lxfm_prog_text);
        progressBar = view.findViewById(R.id.lxfm_prog_bar);
        e.b.c.g_2.a alert = new e.b.c.g_2.a(activity).setView(view);
        AlertController.b params = alert.a;
        params.k = false;
        params.i = "Cancel";
        params.j = this;
        dialog = alert.create();
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only the flag is set; work stops at the worker's next check, e.g. after the current read
        // buffer.
        state.cancelled = true;
    }
}
