/*
 * Mutable record of one download: its identity, total size, chunk count, speed limit, state,
 * progress and display texts.
 */
package app.download;

import android.net.Uri;
import android.text.Spanned;

public class DownloadState {
	public long downloadId = -1, totalSize = -1, queueOrder = -1;
	public Uri uri;
	public int chunkCount = 1, speedLimit = -1, state = -1, percent = -1;
	public String statusText, savedName, path, localPath;
	public String title, summary, subtitle, detail, url;
	public Spanned description;
	public boolean resumable;
	public boolean cancelable;
}
