/*
 * Plain data holder with only public fields, set directly by its builder; it has no behavior of
 * its own.
 */
package app.download;

import android.text.Spanned;

/**
 * One row of the downloads list, built from a DownloadState by DownloadHelper.buildDownloadItem.
 * resumable marks a running download, percent its progress (-1 unknown).
 */
public class DownloadItem {
    public long downloadId;
    public boolean cancelable, resumable, selected;
    public String title, mimeType, statusText, detail;
    public Spanned description;
    public int iconRes, percent, state;
}
