/*
 * Hooks the clean-cache dialog's positive button once the dialog is shown, because its buttons
 * exist only after that. A click then runs CacheCleaner in FREE_UP_SPACE mode with the stored
 * dialog and layout.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public final class CleanCacheDialogListener implements DialogInterface.OnShowListener {
	
	public final AlertDialog dialog;
	public final View view;
	
	public CleanCacheDialogListener(AlertDialog dialog, View view) {
		this.dialog = dialog;
		this.view = view;
	}
	
	@Override
	public void onShow(DialogInterface shownDialog) {
		View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					CacheCleaner.cleanCache(dialog, view, CacheCleaner.FREE_UP_SPACE);
				}
			};
		// Setting the button's own click listener replaces the dialog's default handling. The
		// dialog therefore stays open until CacheCleaner dismisses it after cleaning.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);	
	}
}
