/*
 * Builds the rows of the downloads screen in three steps. The constructor installs an empty
 * adapter on the caller's thread, doInBackground builds one row per record off the main thread,
 * and onPostExecute attaches the rows and replaces the static handler. Afterwards, each handler
 * message rebuilds one row from its record and either replaces that row in place or appends it.
 */
package app.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.util.DownloadHelper;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gives the screen its (still empty) adapter at once, then loads the saved downloads when none are
 * loaded yet, fills the rows oldest first and makes the handler that keeps them live: message 10
 * (a record changed) and 11 (a record added), each with the DownloadState. The list scrolls to the
 * row of dlId.
 */
public class LoadDownloadTask extends AsyncTask<Void, Void, List<DownloadItem>> {
    public final DlqwertActivityQw activity;
    public final long dlId;

    public LoadDownloadTask(DlqwertActivityQw activity, long dlId) {
        this.activity = activity;
        this.dlId = dlId;
        // Set at once, so code that reads activity.adapter before the load ends finds an empty
        // list rather than null.
        activity.adapter = new DownloadAdapter(activity, new ArrayList<DownloadItem>());
    }

    @Override
    protected List<DownloadItem> doInBackground(Void... params) {
        if (DownloadManager.downloads == null) {
            DownloadHelper.loadDownloadState(activity);
        }
        // The values are copied, so sorting leaves the map untouched.
        ArrayList<DownloadState> states = new ArrayList<>(DownloadManager.downloads.values());
        // Ids are creation times, so this puts the oldest first.
        Collections.sort(states, new Comparator<DownloadState>() {
            @Override
            public int compare(DownloadState d1, DownloadState d2) {
                return Long.compare(d1.downloadId, d2.downloadId);
            }
        });
        ArrayList<DownloadItem> items = new ArrayList<>();
        for (DownloadState state : states) {
            items.add(DownloadHelper.buildDownloadItem(state));
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<DownloadItem> items) {
        // A screen that is no longer active gets no rows and no new handler.
        if (!activity.isActive) {
            return;
        }
        final DownloadAdapter adapter = activity.adapter;
        adapter.items.addAll(items);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.recyclerView.setAdapter(adapter);
        activity.progressBar.setVisibility(View.GONE);
        adapter.refresh();
        // The handler is static and replaced on every load, so messages reach only the newest
        // screen's adapter; on the main looper, its list changes stay on the UI thread.
        DlqwertActivityQw.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadItem item = DownloadHelper.buildDownloadItem((DownloadState) msg.obj);
                int index = indexOf(adapter.items, item.downloadId);
                if (index != -1) {
                    // Selection is kept by position, so the rebuilt row keeps the selected flag of
                    // the row it replaces: with row 3 selected, a message 10 for row 3 yields a
                    // selected row.
                    item.selected = adapter.selected.contains(index);
                    adapter.items.set(index, item);
                    adapter.observer.c(index, 1);
                } else if (msg.what == 11) {
                    // New rows go last, so the selected positions stay valid. A change for a row
                    // that is gone (deleted) adds nothing.
                    adapter.items.add(item);
                    adapter.observer.b();
                }
            }
        };
        // Positions in items match the adapter's, since they were appended to it just above.
        int index = indexOf(items, dlId);
        if (index != -1) {
            activity.recyclerView.k0(index);
        }
    }

    private static int indexOf(List<DownloadItem> items, long downloadId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).downloadId == downloadId) {
                return i;
            }
        }
        return -1;
    }
}
