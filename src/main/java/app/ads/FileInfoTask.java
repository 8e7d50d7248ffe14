/*
 * Builds a details string for the player's file on a background thread and shows it in a dialog on
 * the main thread. doInBackground reads the activity's file, mimeType and audioOnly. For files
 * that are not audio-only, it adds a resolution from FFmpegMediaMetadataRetriever. onPostExecute
 * hides the activity's progress bar and fills the info layout through an InfoAdapter over the
 * string.
 */
package app.ads;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.download.CancelListener;
import app.download.InfoAdapter;
import app.download.util.DownloadHelper;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;

import java.io.File;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Gathers the playing file's details off the main thread, then hides the progress bar and shows
 * them in a dialog. The details are "Key=value" pairs joined by "<|>", as InfoAdapter lists them.
 */
public class FileInfoTask extends AsyncTask<Void, Void, String> {

    public NewExoAct activity;
    /**
     * Given at construction; 0 or below leaves the Duration pair out.
     */
    public long duration;

    public FileInfoTask(NewExoAct activity, long duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public String doInBackground(Void... params) {
        File file = activity.file;
        // Each pair after the first is preceded by "<|>", so the string never begins with the
        // separator.
        StringBuilder details = new StringBuilder("Name=").append(file.getName())
                .append("<|>Path=").append(file.getAbsolutePath())
                .append("<|>Size=").append(Formatter.formatFileSize(activity, file.length()));
        if (activity.mimeType != null) {
            details.append("<|>Type=").append(activity.mimeType);
        }
        // An unknown duration (-1) is left out. The activity's own formatter belongs to the main
        // thread, so this one has its own.
        if (duration > 0) {
            StringBuilder builder = new StringBuilder();
            details.append("<|>Duration=").append(DownloadHelper.formatElapsedTime(builder,
                    new java.util.Formatter(builder), duration));
        }
        if (!activity.audioOnly) {
            // The retriever is released in finally, whether or not setDataSource succeeds.
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String width = retriever.extractMetadata("video_width");
                String height = retriever.extractMetadata("video_height");
                // Both values must be present; for example 1920 and 1080 give
                // "Resolution=1920x1080", and one missing leaves the pair out.
                if (width != null && height != null) {
                    details.append("<|>Resolution=").append(width).append("x").append(height);
                }
            } catch (RuntimeException e) {
                // A file the retriever cannot read only leaves the resolution out.
            } finally {
                retriever.release();
            }
        }
        return details.toString();
    }

    @Override
    public void onPostExecute(String details) {
        // The bar is hidden before the finishing check, so it is cleared even when no dialog
        // follows.
        activity.progressBar.setVisibility(View.GONE);
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dlqwert_dia_info_qw, null);
        ((TextView) view.findViewById(R.id.fxdl_info_title)).setText("Details");
        ((ListView) view.findViewById(R.id.fxdl_info_lv)).setAdapter(new InfoAdapter(details));
        new AlertDialog.Builder(activity).setView(view).setNegativeButton("Dismiss", new CancelListener()).create().show();
    }
}
