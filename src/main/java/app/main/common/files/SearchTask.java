/*
 * The constructor takes a snapshot of lastQuery and sets activity.searching, so it runs on the
 * main thread before execution starts. onPostExecute clears the flag, stores the matches in
 * state.listFiles and hands them to a ListingTask. Matching is a case-insensitive substring test
 * with the trimmed query. When state.dbFiles is set, it is searched instead of walking
 * initialPath.
 */
package app.main.common.files;

import android.os.AsyncTask;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import java.io.File;
import java.util.ArrayList;

/**
 * Searches the screen's last query off the main thread: names containing it, ignoring case, below
 * the folder (hidden ones per the setting), or among the handed-over files. The matches become
 * the listed files; a query typed meanwhile starts the next search.
 */
public class SearchTask extends AsyncTask<Void, Void, ArrayList<File>> {

    public final FileqwertFolderActivityQw.ListingState state;
    public final FileqwertFolderActivitySearchQw activity;
    public final String query;

    public SearchTask(FileqwertFolderActivityQw.ListingState state, FileqwertFolderActivitySearchQw activity) {
        this.state = state;
        this.activity = activity;
        query = activity.lastQuery;
        activity.searching = true;
    }

    @Override
    protected ArrayList<File> doInBackground(Void... unused) {
        ArrayList<File> results = new ArrayList<>();
        String text = query != null ? query.trim().toLowerCase() : "";
        // A blank query returns no matches without walking any folder, and the empty list is still
        // shown.
        if (text.isEmpty()) {
            return results;
        }
        if (state.dbFiles != null) {
            for (File file : state.dbFiles) {
                if (file.getName().toLowerCase().contains(text)) results.add(file);
            }
        } else {
            search(new File(activity.initialPath), text, results);
        }
        return results;
    }

    private void search(File folder, String text, ArrayList<File> results) {
        File[] files = folder.listFiles();
        // A folder that can't be read gives null from listFiles and is skipped. A matching folder
        // is added and still searched, so both it and the matches inside it appear.
        for (File file : files != null ? files : new File[0]) {
            // Skipping a hidden folder also skips everything below it.
            if (FileqwertFolderActivityQw.showHidden != 1 && file.getName().startsWith(".")) continue;
            if (file.getName().toLowerCase().contains(text)) results.add(file);
            if (file.isDirectory()) search(file, text, results);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<File> results) {
        // The flag is cleared before the destroyed check, so it never stays set.
        activity.searching = false;
        if (activity.destroyed) return;
        state.listFiles = results;
        new ListingTask(activity, activity.initialPath, results).executeOnExecutor(THREAD_POOL_EXECUTOR);
        String last = activity.lastQuery;
        // Comparing with the snapshot from construction finds text typed during this search. For
        // example, typing "ca" and then "cat" quickly searches "ca", shows those results, then
        // searches "cat".
        if (last != null && !last.equals(query)) {
            new SearchTask(state, activity).executeOnExecutor(THREAD_POOL_EXECUTOR);
        }
    }
}
