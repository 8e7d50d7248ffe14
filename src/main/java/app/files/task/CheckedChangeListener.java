/*
 * Mirrors the box into a static and into a stored int preference, so the open screen and later
 * launches read the same choice; the static is written first, and that same value is saved.
 */
package app.files.task;

import android.widget.CompoundButton;

import app.download.util.DownloadHelper;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The "ask every time" box of the copy/move options dialog: 1 asks before each paste, 0 uses the
 * saved choice. Kept in the static and in the "copy_move_ask" preference.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final FileqwertFolderActivityQw activity;

    public CheckedChangeListener(FileqwertFolderActivityQw activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        FileqwertFolderActivityQw.copyMoveAsk = checked ? 1 : 0;
        DownloadHelper.intPref(activity, "copy_move_ask", FileqwertFolderActivityQw.copyMoveAsk);
    }
}
