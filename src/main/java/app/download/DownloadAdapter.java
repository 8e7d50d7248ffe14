/*
 * Shows DownloadItem rows for DlqwertActivityQw and keeps a set of selected positions beside the
 * list. removeAt shifts that set when a row goes, and clearSelection and refresh keep the items'
 * selected flags and the activity's delete menu entry in step with it. A tap builds a popup from
 * the matching DownloadState in DownloadManager.downloads and stores it with its position in
 * activity.popupTarget. updateDownloadState resets a download's stored progress and in-memory
 * state.
 */
package app.download;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import e.b.c.q;

import app.download.util.DownloadHelper;

import brivelin.app.lee.R;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Rows of the downloads list. A tap opens the row popup, whose buttons arrive in
 * DlqwertActivityQw.rv_popup; selected holds the positions of the selected rows.
 */
public class DownloadAdapter extends RecyclerView.e_2 {
    public final DlqwertActivityQw activity;
    public final List<DownloadItem> items;
    /**
     * Holds positions, not ids, so they must shift whenever a row above a selected one is removed;
     * clearSelection unsets DownloadItem.selected only for positions found here.
     */
    public final HashSet<Integer> selected = new HashSet<>();

    public DownloadAdapter(DlqwertActivityQw activity, List<DownloadItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public DownloadItem get(int position) {
        return items.get(position);
    }

    /** Empties (null) the row before removeAt. payload is a change hint this list does not need. */
    public void setItem(DownloadItem item, int position, Object payload) {
        // Replaces the item at an existing position; it never inserts.
        items.set(position, item);
    }

    /** Removes the row; selected rows below it move up one position. */
    public void removeAt(int position) {
        items.remove(position);
        // The set is copied before clearing because it is rebuilt from its own contents. Example:
        // selected {1, 3, 5}, removing 3 gives {1, 4}.
        ArrayList<Integer> old = new ArrayList<>(selected);
        selected.clear();
        for (int p : old) {
            if (p != position) {
                selected.add(p > position ? p - 1 : p);
            }
        }
        observer.b();
        // Afterwards the delete entry shows or hides according to whether any selection remains.
        refresh();
    }

    public void clearSelection() {
        for (int p : selected) {
            // Flags are cleared before the set, so each formerly selected row draws without the
            // highlight.
            items.get(p).selected = false;
        }
        selected.clear();
        observer.b();
        refresh();
    }

    /** The menu's delete acts on the selection, so it shows only while rows are selected. */
    public void refresh() {
        // With no menu yet, or no delete entry in it, nothing changes.
        MenuItem delete = activity.menu == null ? null : activity.menu.findItem(R.id.fxdl_act_menu_delete);
        if (delete != null) {
            delete.setVisible(!selected.isEmpty());
        }
    }

    /**
     * Drops the download's progress (its files and known size) so that it can be enqueued again
     * under the same id; the enqueue redraws its row.
     */
    public static void updateDownloadState(Context context, long downloadId, boolean notifyRow) {
        DownloadHelper.deleteDownloadFiles(downloadId, null);
        // The value under the download's key is overwritten rather than removed.
        DownloadHelper.longPref(context, DownloadHelper.buildKey(downloadId), -2930L);
        // Only an existing in-memory state is reset; without one, just the files and the
        // preference change.
        DownloadState state = DownloadManager.downloads.get(downloadId);
        if (state != null) {
            state.totalSize = -1;
            state.cancelable = false;
            // Clearing summary also hides the error button in showPopup, which shows only while
            // summary is set.
            state.summary = null;
            state.description = null;
        }
    }

    @Override
    public RecyclerView.b0 h(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dlqwert_rv_row_qw, parent, false));
    }

    @Override
    public int a() {
        return items.size();
    }

    @Override
    public void g(RecyclerView.b0 holder, int position) {
        RowHolder row = (RowHolder) holder;
        DownloadItem item = items.get(position);
        row.icon.setImageResource(item.iconRes);
        row.title.setText(item.title);
        row.text.setText(item.description);
        row.itemView.setBackgroundColor(item.selected ? ContextCompat.getColor(activity, R.color.fxdl_rv_selected) : Color.TRANSPARENT);
        row.progress.setVisibility(item.resumable ? View.VISIBLE : View.GONE);
        // A percent of -1 shows an indeterminate bar; other negatives are raised to 0, so -5 shows
        // as 0.
        row.progress.setIndeterminate(item.percent == -1);
        row.progress.setProgress(Math.max(item.percent, 0));
        // Example: statusText "Paused" and detail "3 MB" give "Paused  3 MB"; with no statusText
        // the text starts with two spaces.
        String status = item.statusText == null ? "" : item.statusText;
        if (item.detail != null) {
            status = status + "  " + item.detail;
        }
        row.status.setText(status);
        // Shows only for resumable rows with some text, the progress bar's rule plus a non-empty
        // status.
        row.status.setVisibility(item.resumable && status.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the row's popup: open only for a finished file, error only after a failure, queue or
     * unqueue by the row's place in the queue.
     */
    public void showPopup(int position) {
        DownloadState state = DownloadManager.downloads.get(items.get(position).downloadId);
        // A row whose download has no state gets no popup.
        if (state == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dlqwert_rv_popup_qw, null);
        // A finished download's record is gone, so it can't be started, restarted or queued again.
        boolean finished = state.subtitle != null;
        view.findViewById(R.id.fxdl_rv_popup_open).setVisibility(finished ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fxdl_rv_popup_error).setVisibility(state.summary != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fxdl_rv_popup_start).setVisibility(finished ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.fxdl_rv_popup_restart).setVisibility(finished ? View.GONE : View.VISIBLE);
        // A queueOrder of -1 shows queue for an unfinished download; any other value shows
        // unqueue, whether the download is finished or not.
        view.findViewById(R.id.fxdl_rv_popup_queue).setVisibility(!finished && state.queueOrder == -1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.fxdl_rv_popup_unqueue).setVisibility(state.queueOrder != -1 ? View.VISIBLE : View.GONE);
        q dialog = new q(activity);
        dialog.setContentView(view);
        dialog.show();
        // Lets the activity's popup handlers reach this position and dialog; each open replaces
        // the previous target.
        activity.popupTarget = new PopupTarget(position, dialog);
    }

    /**
     * Looks up the row's views once per holder and listens for taps on the whole row.
     */
    public class RowHolder extends RecyclerView.b0 implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title, text, status;
        public final ProgressBar progress;

        public RowHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.fxdl_rv_icon);
            title = view.findViewById(R.id.fxdl_rv_title);
            text = view.findViewById(R.id.fxdl_rv_text);
            status = view.findViewById(R.id.fxdl_rv_status);
            progress = view.findViewById(R.id.fxdl_rv_progress);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showPopup(e());
        }
    }
}
