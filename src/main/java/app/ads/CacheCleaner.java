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
	
	/**
	 * Runs on the thread pool. MEASURE_USAGE sums both cache folders and stores the formatted size
	 * as the view's tag. FREE_UP_SPACE deletes their contents and reports the outcome.
	 */
	public static void cleanCache(final AlertDialog dialog, final View view, final int mode) {
		final Context context = dialog.getContext();
		final LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.cache_prog);
		final TextView cacheText = (TextView) view.findViewById(R.id.cache_text);
		if (mode == FREE_UP_SPACE) {
			cacheText.setVisibility(View.GONE);
			TextView progText = (TextView) view.findViewById(R.id.cache_prog_text);
			progText.setText("Cleaning up...");
			progressLayout.setVisibility(View.VISIBLE);
		}
		
	new AsyncTask() {
			@Override
			public Object doInBackground(Object[] p1) {
				Void[] par = (Void[]) p1;
				File cache = context.getCacheDir();
				// Second cache folder under external storage, named after the app package; it is
				// used only when it exists.
				File cache2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+"/Android/data/brivelin.app.lee/cache");
				if (mode == MEASURE_USAGE) {
					long totalCacheBytes = 0;
					if (cache != null) {
						FolderScanOptions s = new FolderScanOptions(false, false, true, false);
						FileUtils.scanFolder(cache, null, s);
						totalCacheBytes = s.totalSize;
					}
					if (cache2.exists()) {
						FolderScanOptions s = new FolderScanOptions(false, false, true, false);
						FileUtils.scanFolder(cache2, null, s);
						totalCacheBytes += s.totalSize;
					}
					String size = Formatter.formatFileSize(context, totalCacheBytes);
					view.setTag(size);
					return size;
				} else if (mode == FREE_UP_SPACE) {
					String r = null;
					if (cache != null) {
						r = measureCacheSize(cache);
					}
					if (cache2.exists()) {
						String r2 = measureCacheSize(cache2);
						if (r == null) r = r2;
					}
					return r;
				}
				return null;
			}
			@Override
			public void onPostExecute(Object result) {
				String val = (String) result;
				super.onPostExecute(result);
				if (mode == MEASURE_USAGE) {
					progressLayout.setVisibility(View.GONE);
					cacheText.setText(result+" of space can be freed up");
					cacheText.setVisibility(View.VISIBLE);
				} else {
					dialog.dismiss();
					// A null result counts as success, and the message reuses the size tagged by
					// the earlier measure run. Any other string is shown as the error text.
					String title = val == null ? "SUCCESS" : "ERROR";
					val = val == null ? ((String)view.getTag())+" of space successfully freed." : val;
					AppUtils.showAlert(context, title, val);
				}
			}
	}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	/**
	 * Deletes plain files in each folder, then the folder itself, walking folders in reverse of
	 * scanFolder's order. It stops at the first non-null deleteFile result, which callers show as
	 * an error.
	 */
	public static String measureCacheSize(File cache) {
		ArrayList<File> folders = new ArrayList<>();
		FileUtils.scanFolder(cache, folders, null);
		Collections.reverse(folders);
		String size = null;
		for (File folder : folders) {
			File[] files = folder.listFiles();
			if (files != null)
				for (File file : files) {
					if (file == null) continue;
					if (file.isDirectory()) continue;
					size = FileUtils.deleteFile(file);
				}
			if (size == null)
				size = FileUtils.deleteFile(folder);
			if (size != null)
				break;
		}
		return size;
	}
}
