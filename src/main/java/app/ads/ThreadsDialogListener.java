/*
 * Validates and saves the slow-speed download settings from a dialog with two seek bars. onShow
 * takes over the positive button. A thread count of 0 shows an error and keeps the dialog open. A
 * valid count closes the dialog, drops the cached slowSpeedConfig unless it is in use, and passes
 * the thread and chunk values to DownloadHelper.intPref under their preference keys.
 */
package app.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.download.util.DownloadHelper;

import e.b.c.g_2;

public final class ThreadsDialogListener implements DialogInterface.OnShowListener {
	
	public final g_2 dialog;
	public final SeekBar threadsBar;
	public final SeekBar chunksBar;
	public final Context context;
	
	public ThreadsDialogListener(g_2 dialog, SeekBar threads, Context context, SeekBar chunks) {
		this.dialog = dialog;
		this.threadsBar = threads;
		this.context = context;
		this.chunksBar = chunks;
	}
	
	@Override
	public void onShow(final DialogInterface shownDialog) {
		Button positive = dialog.c(DialogInterface.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final int threads = threadsBar.getProgress();
						if (threads < 1) {
						AppUtils.showAlert(context, "Error", "Set the no. of threads greater than 0");
						return;
					} else {
						shownDialog.dismiss();
						ConnectionSettings old = DownloadHelper.slowSpeedConfig;
						// An unused cached config is discarded, and one marked inUse is left in
						// place.
						if (old != null && !old.inUse)
							DownloadHelper.slowSpeedConfig = null;
						// The chunk value is saved without checks. Values of 50 or less are the
						// ones ChunkSizeListener labels with the infinity sign.
						int chunks = chunksBar.getProgress();
						DownloadHelper.intPref(context, "sp_slow_speed_threads", threads);
						DownloadHelper.intPref(context, "sp_slow_speed_chunks", chunks);
						AppUtils.showAlert(context, "✔ SETTINGS APPLIED", "Please re-start download for it to take effect.");
					}
				}
			});
	}
}
