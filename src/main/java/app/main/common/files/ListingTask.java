/*
 * Works in two halves. doInBackground builds the rows from the given files, the storage roots or
 * one folder's sorted listing. onPostExecute, on the main thread, puts the rows in the adapter,
 * restores the scroll place, rebuilds the breadcrumb and updates the counts. The same object is
 * also the click listener for every crumb it creates and the Runnable posted to scroll the crumb
 * strip. onPostExecute writes into the activity's browser, recyclerView, pathScroll, loadingBar
 * and infoText.
 */
package app.main.common.files;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.FileUtils;
import app.files.task.FileItem;
import app.files.task.FileListAdapter;
import app.files.task.SafUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists a folder off the main thread and shows it: the rows in the screen's FileListAdapter
 * (created on the first listing), the path in pathScroll's tag with a breadcrumb, the info label
 * and the warning. A path not starting with "/" (or null) is the storage list; given files are
 * shown instead of a folder's.
 */
public class ListingTask extends AsyncTask<Void, Void, ArrayList<FileItem>>
        implements View.OnClickListener, Runnable {

    public final FileqwertFolderActivityQw activity;
    public final String path;
    public final ArrayList<File> files;

    public ListingTask(FileqwertFolderActivityQw activity, String path, ArrayList<File> files) {
        this.activity = activity;
        // A null path becomes the storage list path, so the later startsWith and equals calls
        // never see null.
        this.path = path != null ? path : FileqwertFolderActivityQw.storageListPath;
        this.files = files;
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... unused) {
        ArrayList<File> found = new ArrayList<>();
        // Three sources in priority order: given files are used as they are and are not sorted; a
        // path without a leading slash lists each storage root; otherwise the folder's own entries
        // are listed.
        if (files != null) {
            found.addAll(files);
        } else if (!path.startsWith("/")) {
            for (String root : SafUtils.storageRoots) {
                found.add(new File(root));
            }
        } else {
            // listFiles returns null for a folder that can't be read, which then gives an empty
            // listing rather than an exception.
            File[] listed = new File(path).listFiles();
            for (File file : listed != null ? listed : new File[0]) {
                // Names starting with a dot are left out unless showHidden is exactly 1.
                if (FileqwertFolderActivityQw.showHidden == 1 || !file.getName().startsWith(".")) {
                    found.add(file);
                }
            }
            // sortOrder is read once into a final local, so every comparison in this sort uses the
            // same value even if the field changes during the sort.
            final int order = activity.sortOrder;
            // Folders first; then by name, newest first (1) or largest first (2).
            Collections.sort(found, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example with order 2: an empty folder still comes before a 5 MB file; files
                    // of 5 MB and 1 MB put the 5 MB one first; equal sizes fall back to the
                    // case-insensitive name. Any order other than 1 or 2 sorts by name alone.
                    if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                    if (order == 1 && a.lastModified() != b.lastModified()) {
                        return a.lastModified() > b.lastModified() ? -1 : 1;
                    }
                    if (order == 2 && a.length() != b.length()) return a.length() > b.length() ? -1 : 1;
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
        }
        // Rows keep the order of found; for given files that is the caller's order.
        ArrayList<FileItem> rows = new ArrayList<>();
        for (File file : found) {
            rows.add(new FileItem(file));
        }
        return rows;
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> rows) {
        // The task can finish after the screen has been destroyed; then nothing on it is touched.
        if (activity.destroyed) return;
        FileListAdapter browser = activity.browser;
        // The adapter is created on the first listing and kept on the activity for every later
        // task.
        if (browser == null) {
            browser = activity.browser = new FileListAdapter(activity);
            activity.recyclerView.setAdapter(browser);
        }
        // When the path being listed is the one already shown (a refresh), the current scroll
        // place is saved now. Otherwise the place stored for that path in scrollStates is used, if
        // there is one.
        boolean samePath = path.equals(activity.currentPath());
        RecyclerView.LayoutManager layoutManager = activity.recyclerView.getLayoutManager();
        Parcelable place = samePath ? layoutManager.onSaveInstanceState() : browser.scrollStates.get(path);
        // viewMode is 2 for given files, 0 for a real folder and 1 for the storage list.
        browser.viewMode = files != null ? 2 : path.startsWith("/") ? 0 : 1;
        browser.setItems(rows, samePath);
        if (place != null) {
            layoutManager.onRestoreInstanceState(place);
        } else {
            activity.recyclerView.k0(0);
        }

        activity.pathScroll.setTag(path);
        LinearLayout crumbs = (LinearLayout) activity.pathScroll.getChildAt(0);
        crumbs.removeAllViews();
        // The storage list is always the first crumb and gets no "›", because addCrumb adds the
        // prefix only when the strip already has children.
        addCrumb(crumbs, FileqwertFolderActivityQw.storageListPath, FileqwertFolderActivityQw.storageListPath);
        if (path.startsWith("/")) {
            // Example: with root /storage/emulated/0 and path /storage/emulated/0/DCIM/Camera, the
            // crumbs are the root, then DCIM pointing at /storage/emulated/0/DCIM, then Camera
            // pointing at the full path. Empty parts from leading or doubled slashes are skipped.
            // With no known root, current starts empty and each path is built up from "/".
            String root = SafUtils.storageRoot(path);
            String current = root != null ? root : "";
            if (root != null) addCrumb(crumbs, root, root);
            for (String part : path.substring(current.length()).split("/")) {
                if (part.isEmpty()) continue;
                current += "/" + part;
                addCrumb(crumbs, part, current);
            }
        }
        // The scroll is posted rather than run now, so it happens after the new crumbs have been
        // laid out.
        activity.pathScroll.post(this);

        activity.loadingBar.setVisibility(View.GONE);
        // infoText can be null. Each directory row counts as a folder and every other row as a
        // file, so 10 rows with 3 directories give "3 folders, 7 files".
        if (activity.infoText != null) {
            int folders = 0;
            for (FileItem row : rows) {
                if (row.file.isDirectory()) folders++;
            }
            activity.infoText.setText(folders + " folders, " + (rows.size() - folders) + " files");
        }
        activity.updateWarningVisibility();
    }

    /**
     * Each crumb's tag holds the full path that onClick reads; the label is only shown.
     */
    private void addCrumb(LinearLayout crumbs, String label, String crumbPath) {
        TextView crumb = new TextView(activity);
        crumb.setText(crumbs.getChildCount() == 0 ? label : "› " + label);
        crumb.setPadding(8, 16, 8, 16);
        crumb.setTag(crumbPath);
        crumb.setOnClickListener(this);
        crumbs.addView(crumb);
    }

    /** A breadcrumb tap lists that folder. */
    @Override
    public void onClick(View v) {
        // Navigation goes from the path now shown to the path in the tapped crumb's tag.
        FileUtils.navigate(activity.browser, (String) v.getTag(), activity.currentPath(), false, null);
    }

    /** Shows the breadcrumb's end. */
    @Override
    public void run() {
        activity.pathScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
