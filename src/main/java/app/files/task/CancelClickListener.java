/*
 * Stateless; a new instance is made for each dialog, and it only dismisses, so no choice reaches
 * any caller.
 */
package app.files.task;

import android.content.DialogInterface;

/**
 * Cancel of the copy/move options dialog: closes it and starts nothing.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
