/*
 * Builds a ListingTask for the path now shown. When a launch state exists, its listFiles is passed
 * as well, so a refresh lists the same source as before.
 */
package app.main.common.files;

import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

/**
 * Lists the path on screen again (the search results in the search screen), keeping the marks and
 * the place of the rows.
 */
public class RefreshTask extends ListingTask {

    public RefreshTask(FileqwertFolderActivityQw activity) {
        super(activity, activity.currentPath(), activity.launchState != null ? activity.launchState.listFiles : null);
    }
}
