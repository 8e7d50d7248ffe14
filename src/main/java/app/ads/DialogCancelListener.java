/*
 * Click listener that calls dismiss() on the stored dialog field each time its view is clicked.
 */
package app.ads;

import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {

    public final e.b.c.g_2 dialog;

    public DialogCancelListener(e.b.c.g_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
