/*
 * Dialog button handler that dismisses the dialog, whichever button was pressed.
 */
package app.ads;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
