package app.download;

import android.app.Activity;
import android.widget.Toast;

/**
 * Runnable that displays a short toast on the given activity.
 */
public final class ToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Toasts must be shown on the UI thread, so DownloadManager posts this through
        // runOnUiThread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
