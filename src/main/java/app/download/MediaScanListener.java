/*
 * Stores on the download's record the content uri that a media scan returns; a failed scan can
 * deliver null, which then replaces any earlier uri.
 */
package app.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Keeps the media store entry of a finished file, so that deleting the download also removes it
 * (DownloadUtils.deleteUri).
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final DownloadState info;

    public MediaScanListener(DownloadState info) {
        this.info = info;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        info.uri = uri;
    }
}
