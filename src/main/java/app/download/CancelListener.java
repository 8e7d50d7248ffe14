/*
 * Dialog click listener that just cancels the dialog it was clicked in.
 */
package app.download;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
