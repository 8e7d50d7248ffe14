/*
 * Measures and clears the app's cache in two places: the internal cache directory and the cache
 * folder for the package under Android/data on external storage. cleanCache runs the work on
 * AsyncTask's thread pool and updates the dialog's layout when it finishes. In MEASURE_USAGE mode
 * it adds up the sizes and stores the formatted total as the layout's tag. FREE_UP_SPACE mode
 * later quotes that tag in its success message, so measuring has to run first. deleteCacheContents
 * deletes folder by folder and returns the error text that stopped it, or null.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.FileUtils;
import app.files.task.FolderScanOptions;
import brivelin.app.lee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CacheCleaner {
	
	public static final int FREE_UP_SPACE = 2;
	public static final int MEASURE_USAGE = 1;
	
	public static void cleanCache(final AlertDialog dialog, final View view, final int mode) {
		final Context context = dialog.getContext();
		final LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.cache_prog);
		final TextView cacheText = (TextView) view.findViewById(R.id.cache_text);
		// Only the cleaning mode swaps the size text for a progress line here. Measuring leaves
		// the layout as it is until onPostExecute hides the progress row.
		if (mode == FREE_UP_SPACE) {
			cacheText.setVisibility(View.GONE);
			TextView progText = (TextView) view.findViewById(R.id.cache_prog_text);
			progText.setText("Cleaning up...");
			progressLayout.setVisibility(View.VISIBLE);
		}
		
	new AsyncTask() {
			@Override
			public Object doInBackground(Object[] params) {
				Void[] par = (Void[]) params;
				File cache = context.getCacheDir();
				File cache2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+"/Android/data/brivelin.app.lee/cache");
				// Each location is scanned with its own FolderScanOptions and its totalSize added.
				// A null internal cache dir or a missing external folder adds 0.
				if (mode == MEASURE_USAGE) {
					long totalCacheBytes = 0;
					if (cache != null) {
						FolderScanOptions scan = new FolderScanOptions(false, false, true, false);
						FileUtils.scanFolder(cache, null, scan);
						totalCacheBytes = scan.totalSize;
					}
					if (cache2.exists()) {
						FolderScanOptions scan = new FolderScanOptions(false, false, true, false);
						FileUtils.scanFolder(cache2, null, scan);
						totalCacheBytes += scan.totalSize;
					}
					// Stored as the tag so a later FREE_UP_SPACE run can quote this same figure
					// without scanning again.
					String size = Formatter.formatFileSize(context, totalCacheBytes);
					view.setTag(size);
					return size;
				} else if (mode == FREE_UP_SPACE) {
					String error = null;
					if (cache != null) {
						error = deleteCacheContents(cache);
					}
					if (cache2.exists()) {
						String error2 = deleteCacheContents(cache2);
						// The internal cache's error wins. The external one is reported only if
						// the first deletion returned null, and a null result means both
						// succeeded.
						if (error == null) error = error2;
					}
					return error;
				}
				return null;
			}
			@Override
			public void onPostExecute(Object result) {
				String message = (String) result;
				super.onPostExecute(result);
				if (mode == MEASURE_USAGE) {
					progressLayout.setVisibility(View.GONE);
					cacheText.setText(result+" of space can be freed up");
					cacheText.setVisibility(View.VISIBLE);
				} else {
					dialog.dismiss();
					String title = message == null ? "SUCCESS" : "ERROR";
					// The freed amount is the tag from the earlier measuring run, not a new
					// measurement.
					message = message == null ? ((String)view.getTag())+" of space successfully freed." : message;
					AppUtils.showAlert(context, title, message);
				}
			}
	}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	public static String deleteCacheContents(File cache) {
		ArrayList<File> folders = new ArrayList<>();
		FileUtils.scanFolder(cache, folders, null);
		// The collected folders are processed from last to first.
		Collections.reverse(folders);
		String error = null;
		for (File folder : folders) {
			File[] files = folder.listFiles();
			if (files != null)
				for (File file : files) {
					if (file == null) continue;
					// Subdirectories are skipped here. Only entries that are in the folders list
					// get deleted as folders.
					if (file.isDirectory()) continue;
					error = FileUtils.deleteFile(file);
				}
			// The folder is deleted only while error is still null after its files. The loop stops
			// at the first error and returns that text. An empty list returns null.
			if (error == null)
				error = FileUtils.deleteFile(folder);
			if (error != null)
				break;
		}
		return error;
	}
}
