/*
 * Receives media scanner completion callbacks and does nothing with the path or Uri it is given.
 */
package app.files.task;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Ignore media scanner callback.
 */
public final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri scanUri) {
    }

}
