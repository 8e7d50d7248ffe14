/*
 * Static helpers of the folder screen's workers and of the download code. A plain copy, move or
 * delete goes through transfer, which recurses through copyTree and deleteTree and reports each
 * file to updateProgress. Work in a granted tree goes through transferDocument and moveDocument,
 * and deleteFile picks the delete method per storage root. Every loop polls the shared
 * TransferState for a cancel and adds failures to the caller's list. Clipboard helpers match rows
 * by File rather than by row object, and the download settings are static fields that the config
 * fills and the download code reads.
 */
package app.download;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.View;

import app.files.task.DialogHolder;
import app.files.task.FileItem;
import app.files.task.FileListAdapter;
import app.files.task.FileOpener;
import app.files.task.FileOps;
import app.files.task.FolderScanOptions;
import app.files.task.SafUtils;
import app.files.task.TransferState;
import app.main.common.files.ListingTask;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * File work of the folder screen (listing, clipboard, copy, move, delete, storage grants) and the
 * download settings that the config's "dl_settings" sets.
 */
public class FileUtils {

    /** Read buffer of HTTP downloads. */
    public static int bufferSize = 100 * 1024;

    /** Bytes of a resumed chunk compared with the server's data; 0 turns the check off. */
    public static int verifySize;

    /** Bytes cut from a chunk's end after a mismatch, in two parts. */
    public static int headerSize, trailerSize;

    /** "start<||>end": query names that carry a range instead of a Range header; null for none. */
    public static String rangeParams;

    /** Extra request headers of downloads. */
    public static HashMap<String, String> headers;

    /** The browser's user agent, for a "get_from_app" header value. */
    public static String userAgent;

    /** True when the MIME type's major type is type, e.g. "video" for "video/mp4". */
    public static boolean mimeMatches(String mime, String type, boolean ignoreCase) {
        // regionMatches compares the first type.length() + 1 characters with type plus "/", so
        // "video" matches "video/mp4" but not "videos/x" or a bare "video"; a shorter mime gives
        // false.
        return mime.regionMatches(ignoreCase, 0, type + "/", 0, type.length() + 1);
    }

    /**
     * Lists newPath in the adapter's screen (the storage list for a path not starting with "/", or
     * the given files instead of a folder's). The place in oldPath is kept for a return there.
     */
    public static void navigate(FileListAdapter adapter, String newPath, String oldPath, boolean showLoading,
                                ArrayList<File> files) {
        FileqwertFolderActivityQw activity = adapter.activity;
        // Only viewMode 0 saves its scroll place, and a first navigation without oldPath saves
        // nothing; a later save for the same path replaces the earlier one.
        if (adapter.viewMode == 0 && oldPath != null) {
            adapter.scrollStates.put(oldPath, activity.recyclerView.getLayoutManager().onSaveInstanceState());
        }
        if (showLoading) {
            activity.loadingBar.setVisibility(View.VISIBLE);
        }
        // The listing runs as its own task, so this returns before the new rows exist.
        new ListingTask(activity, newPath, files).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The selected rows, as a new list. Target folder and conflict mode play no part in it. */
    public static ArrayList<FileItem> collectItems(FileListAdapter adapter, File targetDir, int mode) {
        ArrayList<FileItem> selected = new ArrayList<>();
        for (FileItem item : adapter.list) {
            if (item.selected) selected.add(item);
        }
        return selected;
    }

    /** Makes the list the clipboard again, marks its rows as cut and shows the paste bar. */
    public static void restoreItems(FileListAdapter adapter, ArrayList<FileItem> list) {
        // The given list itself becomes the clipboard, not a copy, so later changes to it reach
        // the adapter.
        adapter.items = list;
        markCut(adapter, list, true);
        adapter.activity.pasteBar.setVisibility(View.VISIBLE);
    }

    /** Clears the cut marks of the list's rows. */
    public static void releaseClipboard(FileListAdapter adapter, ArrayList<FileItem> list) {
        markCut(adapter, list, false);
    }

    private static void markCut(FileListAdapter adapter, ArrayList<FileItem> list, boolean cut) {
        // Matching by File, whose equals compares paths, also reaches rows of adapter.list that
        // are other FileItem objects for the same files, e.g. after the folder was listed again.
        HashSet<File> files = new HashSet<>();
        for (FileItem item : list) {
            item.cut = cut;
            files.add(item.file);
        }
        // Rows whose file is not in the list keep their current mark.
        for (FileItem item : adapter.list) {
            if (files.contains(item.file)) item.cut = cut;
        }
    }

    /** Drops the rows of the removed files. */
    public static void removeItems(FileListAdapter adapter, ArrayList<FileItem> removed) {
        HashSet<File> files = new HashSet<>();
        for (FileItem item : removed) {
            files.add(item.file);
        }
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        for (Iterator<FileItem> it = adapter.list.iterator(); it.hasNext(); ) {
            if (files.contains(it.next().file)) it.remove();
        }
        adapter.observer.b();
    }

    /** New rows go to the top of the list. */
    public static int insertPosition(FileqwertFolderActivityQw activity) {
        return 0;
    }

    /** True when both paths lie under the same storage root. */
    public static boolean sameStorage(String path, String otherPath) {
        String root = SafUtils.storageRoot(path);
        // A path under no root gives null and so false, even when neither path has a root.
        return root != null && root.equals(SafUtils.storageRoot(otherPath));
    }

    /**
     * Walks dir: folders (when given) gets dir and every folder below it, parents before children;
     * opts (when given) counts and gathers the plain files below it.
     */
    public static void scanFolder(File dir, ArrayList<File> folders, FolderScanOptions opts) {
        // dir is added before its listing is tried, so an unreadable folder still appears in
        // folders.
        if (folders != null) folders.add(dir);
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder; the walk then skips it
        // without error.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, folders, opts);
            } else if (opts != null) {
                if (opts.countFiles) opts.fileCount++;
                if (opts.sumSize) opts.totalSize += file.length();
                if (opts.collectFiles) opts.collected.add(file);
            }
        }
    }

    /** The previous file counts as done, once; current is shown in the progress dialog. */
    public static void updateProgress(FileqwertFolderActivityQw activity, final DialogHolder dialog, File current,
                                      File target, FolderScanOptions scan) {
        // transfer and copyTree both report the same plain file; this check makes the second call
        // for it do nothing.
        if (current.equals(scan.currentFile)) return;
        // A file's bytes are added only when the next file starts, so scannedBytes never includes
        // the file still in progress.
        if (scan.currentFile != null) scan.scannedBytes += scan.currentFile.length();
        scan.currentFile = current;
        final String name = current.getName();
        // Views may be changed only on the UI thread, so the name is read here and set there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.nameText.setText(name);
            }
        });
    }

    /**
     * Copies, moves or deletes one file or folder with plain file calls. A move renames when it
     * can, else copies and deletes. Failed files are added to failed; returns the last error, or null.
     */
    public static String transfer(File src, File target, File targetDir, ArrayList<File> failed, boolean copy,
                                  boolean move, boolean delete, FileqwertFolderActivityQw activity,
                                  DialogHolder dialog, TransferState state) {
        updateProgress(activity, dialog, src, target, state.scan);
        // A delete uses neither target nor targetDir.
        if (delete) {
            String error = deleteTree(src, state);
            if (error != null) failed.add(src);
            return error;
        }
        if (!targetDir.exists()) {
            failed.add(src);
            return "Target Folder Not Found";
        }
        // The "/" suffix keeps /s/A from matching /s/AB: with src /s/A, target /s/A/B/A is
        // refused, while /s/AB/A is allowed.
        if (target.getAbsolutePath().startsWith(src.getAbsolutePath() + "/")) {
            failed.add(src);
            return "A folder can't be put into itself";
        }
        // Same source and target count as done. && binds tighter than ||, so a copy never tries
        // renameTo, and a rename that fails, e.g. across storages, falls through to copy and
        // delete.
        if (src.equals(target) || move && src.renameTo(target)) {
            return null;
        }
        String error = copyTree(src, target, failed, activity, dialog, state);
        // The source is deleted only after a full copy without error or cancel, since copyTree
        // also returns null for cancelled files.
        if (move && error == null && !state.cancelled) {
            error = deleteTree(src, state);
            if (error != null) failed.add(src);
        }
        return error;
    }

    private static String copyTree(File src, File target, ArrayList<File> failed, FileqwertFolderActivityQw activity,
                                   DialogHolder dialog, TransferState state) {
        if (src.isDirectory()) {
            File[] children = src.listFiles();
            // An existing target folder is reused, so a folder copied onto a same-named one merges
            // into it.
            if (!target.isDirectory() && !target.mkdirs()) {
                failed.add(src);
                return "Failed to create folder " + target.getName();
            }
            String error = null;
            // An unreadable folder is copied as an empty one.
            for (File child : children != null ? children : new File[0]) {
                if (state.cancelled) break;
                String childError = copyTree(child, new File(target, child.getName()), failed, activity, dialog, state);
                if (childError != null) {
                    error = childError;
                    // Running out of space stops this folder's remaining children, as each would
                    // fail too; other errors go on with the next child, and the last one is
                    // returned.
                    if (error.equals("Insufficient Storage")) break;
                }
            }
            return error;
        }
        updateProgress(activity, dialog, src, target, state.scan);
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(target);
            boolean done;
            // The finally closes both streams whether the copy ends, is cancelled or throws.
            try {
                done = copyStream(in, out, state);
            } finally {
                in.close();
                out.close();
            }
            // A cancelled copy removes its partial file and still returns null, so a cancel is not
            // reported as a failure.
            if (!done) target.delete();
            return null;
        } catch (IOException e) {
            target.delete();
            failed.add(src);
            // The free-space check picks between the two messages; the first is the one that stops
            // copyTree's loops above.
            return FileOps.hasInsufficientSpace(target.getParent(), src) ? "Insufficient Storage"
                    : "Failed to copy " + src.getName();
        }
    }

    /** Copies to the end, or until the batch is cancelled; false when cancelled. */
    public static boolean copyStream(InputStream in, OutputStream out, TransferState state) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        for (int count; (count = in.read(buffer)) != -1; ) {
            // Checked after each read, so on a cancel at most one read buffer is dropped
            // unwritten.
            if (state != null && state.cancelled) return false;
            out.write(buffer, 0, count);
        }
        return true;
    }

    private static String deleteTree(File file, TransferState state) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // A cancel ends the walk with no error, leaving the rest and the folder itself in
                // place.
                if (state != null && state.cancelled) return null;
                String error = deleteTree(child, state);
                // The first failure stops the walk, since a folder that still has children can't
                // be deleted.
                if (error != null) return error;
            }
        }
        return deleteFile(file);
    }

    /**
     * Copies (move false) or moves the plain files of one folder into its already created folder
     * in the granted tree. Failed files are added to failed; returns the last error, or null.
     */
    public static String transferDocument(FileqwertFolderActivityQw activity, File srcFolder, File targetDir,
                                          File targetFolder, Uri treeUri, Uri targetFolderUri, ArrayList<File> failed,
                                          DialogHolder dialog, TransferState state, boolean move, boolean disableDelete) {
        File[] files = srcFolder.listFiles();
        String error = null;
        for (File file : files != null ? files : new File[0]) {
            if (state.cancelled) break;
            // Only the files of this one folder are handled; subfolders are skipped here.
            if (file.isDirectory()) continue;
            updateProgress(activity, dialog, file, targetFolder, state.scan);
            // Only a move passes state on; a copy runs without a cancel check of its own.
            String fileError = move
                    ? moveDocument(activity, file, targetFolder, disableDelete, treeUri, targetFolderUri, file.getName(), state)
                    : FileOpener.copyDocument(activity, file, targetFolder, treeUri, targetFolderUri, file.getName());
            // An error does not stop the loop; the next file is still tried.
            if (fileError != null) {
                error = fileError;
                failed.add(file);
            }
        }
        return error;
    }

    /**
     * Moves one file into targetDir of the granted tree under the given name. On the same storage
     * (disableDelete) the provider moves it; else it is copied and the source deleted.
     */
    public static String moveDocument(FileqwertFolderActivityQw activity, File file, File targetDir,
                                      boolean disableDelete, Uri treeUri, Uri parentUri, String name,
                                      TransferState state) {
        if (disableDelete) {
            try {
                // A given parentUri saves resolving targetDir against the tree.
                Uri parent = parentUri != null ? parentUri : FileOpener.documentUri(treeUri, targetDir);
                // DocumentsContract.moveDocument exists only from Android N. Below that, and on a
                // null parent, a null result or any exception, the move ends in the same failure
                // message. The source and its parent are looked up in the same tree.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && parent != null && DocumentsContract.moveDocument(
                        activity.getContentResolver(), FileOpener.documentUri(treeUri, file),
                        FileOpener.documentUri(treeUri, file.getParentFile()), parent) != null) {
                    return null;
                }
            } catch (Exception ignored) {
            }
            return "Failed to move " + file.getName();
        }
        String error = FileOpener.copyDocument(activity, file, targetDir, treeUri, parentUri, name);
        // The source goes only after a copy without error and without cancel; deleteFile then
        // picks the method of the source's storage root.
        if (error == null && !state.cancelled) {
            error = deleteFile(activity, file, state.rootStates);
        }
        return error;
    }

    /** Deletes one file or empty folder. Null on success, else the error. */
    public static String deleteFile(File file) {
        // A file that is already gone counts as deleted, so a repeated delete is no error; a
        // folder with children fails.
        return file.delete() || !file.exists() ? null : "Failed to delete " + file.getName();
    }

    /**
     * Deletes a file or folder the way its storage root allows: plain calls for "normal" (or no
     * state), the granted tree for a uri, none for "no_write". Null on success, else the error.
     */
    public static String deleteFile(Activity activity, File file, HashMap<String, String> rootStates) {
        // rootStates is keyed by storage root; no map, no entry for the root, or a path under no
        // root all give null and so a plain delete.
        String rootState = rootStates != null ? rootStates.get(SafUtils.storageRoot(file.getAbsolutePath())) : null;
        if (rootState == null || rootState.equals("normal")) {
            return deleteTree(file, null);
        }
        if (rootState.equals("no_write")) {
            return "No write access to " + file.getName();
        }
        // Any other value is parsed as the tree uri of that root's grant.
        return FileOpener.deleteDocument(activity, file, Uri.parse(rootState), null);
    }
}
