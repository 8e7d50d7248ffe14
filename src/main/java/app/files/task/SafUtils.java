/*
 * Maps a path to the storage root that contains it, and finds the storage access grant saved for
 * that root. When none is saved yet, it opens the system tree picker. requestSafAccess sets
 * pendingSafHash before launching request 42, so the picked tree can later be stored under the
 * matching key.
 */
package app.files.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.download.util.DownloadHelper;

import java.io.File;

/**
 * Storage roots and the storage access framework grants for paths that plain file calls cannot
 * write. A grant is a tree uri kept under "saf_key" + the hash of the root's trimmed lower-case
 * path, stored by FileqwertFolderActivityQw.onActivityResult (request 42).
 */
public class SafUtils {

    /** Absolute paths of the storage volumes, primary first; null until FileOpener loads them. */
    public static String[] storageRoots;

    /** Key hash of the root whose grant the tree picker was opened for. */
    public static int pendingSafHash;

    /** The first storage root that prefixes the path, or null. */
    public static String storageRoot(String path) {
        if (storageRoots != null) {
            for (String root : storageRoots) {
                // Roots are tried in order, primary first, and the first prefix wins.
                if (path.startsWith(root)) {
                    return root;
                }
            }
        }
        return null;
    }

    /** True when plain file calls can write into the (existing) folder. */
    public static boolean canWriteToPath(String path) {
        // File.canWrite is false both for a path that does not exist and for one without write
        // access.
        return new File(path).canWrite();
    }

    /**
     * The saved tree uri of the path's storage root, or null. With none saved and lookupOnly false
     * it opens the tree picker (result 42) after a hint; lookupOnly is for worker threads. The app
     * never asks for quiet.
     */
    public static Uri requestSafAccess(Activity activity, String path, boolean lookupOnly, boolean quiet) {
        String root = storageRoot(path);
        if (root == null) {
            return null;
        }
        // The key ignores case and surrounding spaces, so "/Storage/X " and "/storage/x" share one
        // grant.
        int hash = root.toLowerCase().trim().hashCode();
        String saved = DownloadHelper.stringPref(activity, "saf_key" + hash, null);
        if (saved != null) {
            return Uri.parse(saved);
        }
        // The toast and the picker need the UI thread. Null is returned even after the picker is
        // launched, so the caller has to try again once the grant is stored.
        if (!lookupOnly) {
            pendingSafHash = hash;
            Toast.makeText(activity, "Select the root folder of " + root + " to allow writing there.",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            activity.startActivityForResult(intent, 42);
        }
        return null;
    }
}
