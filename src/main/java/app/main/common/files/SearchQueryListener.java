/*
 * Each text change first stores the query on the activity, and starts a search only while
 * activity.searching is false. A running SearchTask compares lastQuery with its own query when it
 * ends and searches again if they differ, so the newest text is still searched.
 */
package app.main.common.files;

import android.os.AsyncTask;
import android.widget.SearchView;

import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

/**
 * Searches as the query is typed; while a search runs, the newest query waits for its end.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final FileqwertFolderActivitySearchQw activity;

    public SearchQueryListener(FileqwertFolderActivitySearchQw activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        activity.lastQuery = text;
        if (!activity.searching) {
            // The thread pool lets the search run beside listing tasks instead of waiting behind
            // them on AsyncTask's serial executor.
            new SearchTask(activity.launchState, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // Submitting is handled as one more text change.
        return onQueryTextChange(text);
    }
}
