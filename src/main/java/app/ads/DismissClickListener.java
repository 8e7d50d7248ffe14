package app.ads;

import android.content.DialogInterface;

/**
 * Closes the dialog for any button; the index which is ignored.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
