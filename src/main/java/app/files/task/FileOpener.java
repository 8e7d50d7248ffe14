/*
 * Static helpers shared by the folder screen. They find the storage volume roots and publish them
 * to SafUtils and the activity, and they mark or clear the adapter's selection. They also build
 * document uris inside a granted storage tree, to delete or copy files where plain file calls
 * cannot, and hand a file to another app. The tree helpers map a plain path onto a tree by cutting
 * its storage root off. They therefore depend on SafUtils.storageRoots being loaded first, which
 * setupActivity does.
 */
package app.files.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.core.content.FileProvider;

import app.ads.AppUtils;
import app.download.FileUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Storage roots, the list's selection, documents of a granted storage tree, and opening a file
 * in another app.
 */
public class FileOpener {

    /** The storage volume roots, primary storage first. */
    public static ArrayList<File> getStorageRoots(Context context) {
        ArrayList<File> roots = new ArrayList<>();
        // The primary volume goes first, so SafUtils.storageRoot tests it first when matching
        // prefixes.
        roots.add(Environment.getExternalStorageDirectory());
        // Each volume's app folder lies at <root>/Android/data/<package>/files.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            // For example, "/storage/ABCD-1234/Android/data/pkg/files" gives the root
            // "/storage/ABCD-1234". The index > 0 test also rejects a path that starts with the
            // marker.
            int index = dir.getAbsolutePath().indexOf("/Android/data/");
            File root = index > 0 ? new File(dir.getAbsolutePath().substring(0, index)) : null;
            // File equality compares paths, so a root found more than once is added only once.
            if (root != null && !roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /**
     * Fills SafUtils.storageRoots, the roots' parents (Back from a root goes to the storage list)
     * and the storage list's path, a name that does not start with "/".
     */
    public static void loadStorageRoots(Context context) {
        ArrayList<File> roots = getStorageRoots(context);
        String[] paths = new String[roots.size()];
        ArrayList<String> parents = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            paths[i] = roots.get(i).getAbsolutePath();
            // Each parent is kept once, so two roots under the same folder give a single parent
            // entry.
            String parent = roots.get(i).getParent();
            if (parent != null && !parents.contains(parent)) {
                parents.add(parent);
            }
        }
        FileqwertFolderActivityQw.storageParents = parents.toArray(new String[0]);
        // No absolute path lacks a leading "/", so this name cannot clash with any real folder's
        // path.
        FileqwertFolderActivityQw.storageListPath = "Storage";
        // Assigned last, after the activity's fields; setupActivity tests this field to decide
        // whether to load.
        SafUtils.storageRoots = paths;
    }

    /** Runs before the screen's views exist: loads the storage roots once per process. */
    public static void setupActivity(FileqwertFolderActivityQw activity) {
        // storageRoots is static, so once it is set it stays set for the rest of the process and
        // later screens skip the load.
        if (SafUtils.storageRoots == null) {
            loadStorageRoots(activity);
        }
    }

    /** Grid columns of about gridWidth pixels across the screen, at least one. */
    public static int computeSpanCount(Context context, int gridWidth) {
        // Uses integer division: a 1080-pixel-wide screen with gridWidth 300 gives 3 columns, and
        // a gridWidth wider than the screen gives 0, which is raised to 1.
        return Math.max(1, context.getResources().getDisplayMetrics().widthPixels / gridWidth);
    }

    /** Selects every row, starting the selection when none is running. */
    public static void selectAll(FileListAdapter adapter) {
        // Marks go on before the selection starts, so its first title shows the full count; for
        // example, 12 rows give "12 selected".
        for (FileItem item : adapter.list) {
            item.selected = true;
        }
        if (adapter.actionMode == null) {
            adapter.startSelection();
        } else {
            adapter.updateTitle();
        }
        refreshSelection(adapter);
    }

    /** Redraws the rows after selection or cut marks changed. */
    public static void refreshSelection(FileListAdapter adapter) {
        adapter.observer.b();
    }

    /** Clears the selection after the action mode or a batch ended. */
    public static void resetSelection(FileListAdapter adapter) {
        // Only selection marks change here; cut and highlight marks stay as they are.
        for (FileItem item : adapter.list) {
            item.selected = false;
        }
        refreshSelection(adapter);
    }

    public static FileItem createItem(FileqwertFolderActivityQw activity, File file) {
        return new FileItem(file);
    }

    /** The document of a file inside a granted storage tree, or null when it lies outside. */
    public static Uri documentUri(Uri treeUri, File file) {
        // A null file, or one under no known storage root, has no place in the tree.
        String root = file == null ? null : SafUtils.storageRoot(file.getAbsolutePath());
        if (root == null) {
            return null;
        }
        // For example, root "/storage/ABCD-1234" and file "/storage/ABCD-1234/Music/a.mp3" give
        // "Music/a.mp3". The leading slash is stripped so the result joins the tree's root
        // document id directly.
        String relative = file.getAbsolutePath().substring(root.length()).replaceFirst("^/", "");
        String rootId = DocumentsContract.getTreeDocumentId(treeUri);
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, rootId + relative);
    }

    /** Deletes through the tree (callers give no document uri). Null on success, else the error. */
    public static String deleteDocument(Activity activity, File file, Uri treeUri, Uri documentUri) {
        Uri uri = documentUri(treeUri, file);
        // A false result and any exception both end in the same message, so callers only test for
        // null.
        try {
            if (uri != null && DocumentsContract.deleteDocument(activity.getContentResolver(), uri)) {
                return null;
            }
        } catch (Exception ignored) {
        }
        return "Failed to delete " + file.getName();
    }

    /**
     * Copies one file into targetDir of the tree under the given name; parentUri null means look
     * the folder's document up. Null on success, else the error.
     */
    public static String copyDocument(Activity activity, File file, File targetDir, Uri treeUri, Uri parentUri,
                                      String name) {
        // The lookup returns null when targetDir lies under no storage root.
        Uri parent = parentUri != null ? parentUri : documentUri(treeUri, targetDir);
        if (parent == null) {
            return "Target Folder Not Found";
        }
        ContentResolver resolver = activity.getContentResolver();
        try {
            // The generic binary type is used for every file; the display name comes from name,
            // which can differ from the file's own name.
            Uri document = DocumentsContract.createDocument(resolver, parent, "application/octet-stream", name);
            if (document == null) {
                return "Failed to copy " + file.getName();
            }
            InputStream in = new FileInputStream(file);
            OutputStream out = resolver.openOutputStream(document);
            // The streams are closed in finally, so a failed copy still reaches the close calls
            // before the error is returned.
            try {
                FileUtils.copyStream(in, out, null);
            } finally {
                in.close();
                out.close();
            }
            return null;
        } catch (IOException e) {
            return "Failed to copy " + file.getName();
        }
    }

    /**
     * Opens the file in another app through the FileProvider, in a chooser if asked, or says that
     * no app can open it. The anchor is not used.
     */
    public static void open(Context context, File file, boolean chooser, View anchor, String mimeType) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, and the authority string must match the provider's declaration.
        Uri uri = FileProvider.getUriForFile(context, "brivelin.app.lee", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // Without this flag the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // activity matches.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            AppUtils.showAlert(context, null, "No application found that can open this type of file");
            return;
        }
        context.startActivity(chooser ? Intent.createChooser(intent, file.getName()) : intent);
    }
}
