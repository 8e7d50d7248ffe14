/*
 * The picked item's menu order becomes both the activity's sortOrder, which ListingTask's
 * comparator reads, and the static fileOrder. The choice is saved through DownloadHelper.intPref,
 * and FileUtils.navigate then lists path again, with path as both target and current path.
 */
package app.main.common.files;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.download.FileUtils;
import app.download.util.DownloadHelper;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * The sort popup: its items, in order, are fileOrder 0 (name), 1 (date) and 2 (size). The choice
 * is kept ("file_order_key") and the folder listed again.
 */
public class SortMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final FileqwertFolderActivityQw activity;
    public final String path;

    public SortMenuListener(FileqwertFolderActivityQw activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // This relies on the items' getOrder values being 0, 1 and 2. Any other value is stored as
        // it is, and ListingTask then sorts by name alone.
        int order = item.getOrder();
        item.setChecked(true);
        activity.sortOrder = FileqwertFolderActivityQw.fileOrder = order;
        DownloadHelper.intPref(activity, "file_order_key", order);
        FileUtils.navigate(activity.browser, path, path, false, null);
        return true;
    }
}
