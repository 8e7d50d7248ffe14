/*
 * Copies, moves or deletes a selection of files off the UI thread, showing progress and then a
 * summary dialog. startCopyMove starts a CopyTask on a new thread at once when a conflict mode is
 * saved and asking is off. Otherwise it shows an options dialog whose ShowListener gets the
 * target, adapter, label and Uri. CopyTask.run gathers the items, chooses plain file access or
 * Storage Access Framework document calls, sizes the job, transfers each item while a timer posts
 * progress, then updates the list on the UI thread and passes copied and removed files to a
 * ScanFilesTask. A TransferState shared with the dialog carries cancellation, access choices and
 * scan totals.
 */
package app.files.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Process;
import android.provider.DocumentsContract;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.ads.DismissClickListener;
import app.download.FileUtils;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileOps {


    /**
     * Background job whose fields are filled in before run: the constructor sets the adapter,
     * activity, dialog and state, and startCopyMove sets copy or move, mode, targetDir, targetUri
     * and fromClipboard. The result lists stay null unless run needs them, and later code skips
     * any list that is still null.
     */
    public static class CopyTask implements Runnable {

        public FileListAdapter adapter;

        /**
         * Conflict mode for names that already exist in targetDir; startCopyMove stores 0, 1 or 2,
         * matching its replace, keep and none check boxes. In run, 1 always picks a "(n)" name, 0
         * keeps the existing name on Android O and later with a plain path and picks a "(n)" name
         * otherwise, and 2 drops clipboard items whose name already exists.
         */
        public int mode = -1;

        public File targetDir;

        /**
         * run branches on each flag separately; startCopyMove only ever sets copy or move, not
         * delete.
         */
        public boolean copy, move, delete;

        /**
         * When true, the items come from adapter.items, which run consumes and sets to null,
         * instead of from FileUtils.collectItems.
         */
        public boolean fromClipboard;
        /**
         * Non-null means the target is reached through a document Uri, so every item goes through
         * the DocumentsContract-based helpers instead of FileUtils.transfer.
         */
        public Uri targetUri;
        public DialogHolder dialog;

        public FileqwertFolderActivityQw activity;

        /**
         * Shared with the DialogHolder and the progress timer; cancelled is checked between items
         * and inside folder loops, and choice, directAccess, rootStates and scan are filled in by
         * run before any transfer starts.
         */
        public TransferState state;

        public ArrayList<FileItem> items, removedItems;

        /**
         * copiedFiles holds targets that exist after their step and insertedFiles the subset to
         * add as new rows; removedFiles holds sources that no longer exist, and both copiedFiles
         * and removedFiles go to ScanFilesTask.
         */
        public ArrayList<File> copiedFiles, insertedFiles, removedFiles;

        @Override
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);

            ArrayList<FileItem> adapterItems;

            // May be null; the same-folder check and the storage decision below both handle that
            // case.
            String currentPath = activity.currentAbsolutePath();

            if (fromClipboard) {

                ArrayList<FileItem> removedAdapterItems = new ArrayList<>();

                // Requires adapter.items to be non-empty, as only the first item's parent is
                // compared. Moving into the folder the items already sit in is a no-op: every item
                // goes to the restore list and the empty job ends at the size check below.
                boolean sameFolderMove = move && adapter.items.get(0).file.getParent()
                        .equals(targetDir.getAbsolutePath());

                if (sameFolderMove) {
                    removedAdapterItems.addAll(adapter.items);
                    items = new ArrayList<>();
                }

                if (items == null) {

                    adapterItems = adapter.items;

                    File target = targetDir;

                    // Mode 2 walks backwards so remove(index) never shifts an element still to be
                    // visited; items whose name already exists in the target leave the job but are
                    // kept for restoring.
                    if (mode == 2)

                        for (int index = adapterItems.size() - 1; index > -1; index--) {

                            FileItem item = adapterItems.get(index);

                            File file = item.file;

                            File targetFile = new File(target, file.getName());

                            if (targetFile.exists()) {

                                adapterItems.remove(index);

                                removedAdapterItems.add(item);
                            }
                        }

                    items = adapterItems;
                }

                // The clipboard list is consumed here; items still refers to it, so clearing the
                // field does not empty the job.
                adapter.items = null;

                // Only a move restores the skipped items, and only when the adapter's
                // listingNumber equals the activity's clipboardIndex; the restore runs on the UI
                // thread because it changes the adapter.
                if (move) {

                    int removedSize = removedAdapterItems.size();

                    if (removedSize > 0)

                        if (adapter.listingNumber == activity.clipboardIndex)

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    FileUtils.restoreItems(adapter, removedAdapterItems);
                                }
                            });
                }

            } else {

                // Moving into the folder currently on screen yields an empty job; otherwise
                // FileUtils.collectItems picks the items using the conflict mode.
                boolean sameFolderMove = move && currentPath != null && currentPath
                        .equals(targetDir.getAbsolutePath());

                items = sameFolderMove ? new ArrayList<>() : FileUtils.collectItems(adapter, targetDir, mode);
            }

            // An empty job dismisses the progress dialog, resets the selection and returns before
            // the timer or the media scan start.
            if (items.size() < 1) {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        dialog.dialog.dismiss();

                        e.b.g.a actionMode = adapter.actionMode;

                        if (actionMode != null)

                            actionMode.c();

                        FileOpener.resetSelection(adapter);
                    }
                });

                return;
            }

            // Each list is created only for the results its operation reports.
            if (delete)

                removedItems = new ArrayList<>();

            if (copy || move) {

                copiedFiles = new ArrayList<>();

                if (fromClipboard) {

                    insertedFiles = new ArrayList<>();

                } else {

                    // New rows are inserted only when the target is the folder on screen and the
                    // activity is not the search one; a clipboard paste always collects them.
                    if (targetDir.getAbsolutePath().equals(activity.currentPath()) && !(activity instanceof FileqwertFolderActivitySearchQw))

                        insertedFiles = new ArrayList<>();

                    if (move)

                        removedItems = new ArrayList<>();
                }
            }

            if (delete || move) {

                removedFiles = new ArrayList<>();

                // With a single storage root every move stays on one storage, so choice is set to
                // "yes" and plain file access is used without checking roots.
                if (FileOpener.getStorageRoots(activity).size() == 1) {

                    if (move)

                        state.choice = "yes";

                    state.directAccess = true;
                }

                // choice drives the document-Uri move below: "yes" and "no" fix disableDelete for
                // every item, and any other value, such as "check", compares storage per file. An
                // existing choice is kept here, but a null currentPath overwrites it with "check",
                // even after the single-root shortcut.
                if (currentPath != null) {

                    String parentPath = items.get(0).file.getParent();

                    if (move)

                        if (state.choice == null)

                            state.choice = FileUtils.sameStorage(parentPath, targetDir.getAbsolutePath()) ? "yes" : "no";

                    // Plain access is also allowed when the source folder is writable, except for
                    // a move into a document Uri target.
                    if (!state.directAccess && SafUtils.canWriteToPath(parentPath) && !(move && targetUri != null))

                        state.directAccess = true;

                } else if (move)

                    state.choice = "check";


                // Each root is recorded as "normal" when writable, otherwise as the Uri string
                // returned by requestSafAccess on Lollipop or later, or "no_write" when that
                // returns null or on older versions; FileUtils.deleteFile later receives this map.
                // With no storage roots the map stays null and directAccess stays false.
                if (!state.directAccess) {

                    for (String root : SafUtils.storageRoots) {

                        if (state.rootStates == null)

                            state.rootStates = new HashMap<>();

                        String value = "normal";

                        if (!SafUtils.canWriteToPath(root)) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                Uri rootUri = SafUtils.requestSafAccess(activity, root, true, false);

                                value = rootUri != null ? rootUri.toString() : "no_write";

                            } else

                                value = "no_write";
                        }

                        state.rootStates.put(root, value);
                    }

                    // Direct access only when every storage root is writable
                    if (state.rootStates != null) {

                        state.directAccess = true;

                        for (String value : state.rootStates.values())

                            if (!value.equals("normal")) {

                                state.directAccess = false;
                                break;
                            }
                    }
                }
            }

            final FolderScanOptions scanOptions = new FolderScanOptions(false, true,
                    true, true);

            String firstItemFolder = null;

            // Sizing pass before any data moves: each plain file adds one to fileCount and its
            // length to totalSize, and each folder is handed to FileUtils.scanFolder with the same
            // options object.
            for (FileItem item : items) {

                File file = item.file;

                if (firstItemFolder == null)

                    firstItemFolder = file.getParent();

                if (file.isDirectory())

                    FileUtils.scanFolder(file, null, scanOptions);
                else {

                    scanOptions.fileCount++;
                    scanOptions.totalSize += file.length();
                }
            }

            state.scan = scanOptions;

            // Raising a zero total to 1 keeps the percentage division below finite.
            if (scanOptions.totalSize < 1)

                scanOptions.totalSize = 1;

            final String totalSize = Formatter.formatFileSize(activity, scanOptions.totalSize);
            Timer progressTimer = new Timer();

            // Runs on the timer's own thread, first after one second and then every second until
            // cancelled after the loop; each tick reads the scan progress fields and posts the
            // text and bar update to the UI thread.
            progressTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (state.cancelled)
                        return;

                    File currentFile = scanOptions.currentFile;

                    if (currentFile != null) {

                        // Example: 3,000 bytes done plus a current file of 1,000 bytes against a
                        // total of 8,000 gives 4,000 / 8,000 = 50%; Math.min caps any overshoot at
                        // 100.
                        long scanned = scanOptions.scannedBytes + currentFile.length();

                        final int percentage = Math.min(Math
                                .round((scanned / (scanOptions.totalSize * 1f)) * 100), 100);

                        final String text = percentage + "% | " +
                                Formatter.formatFileSize(activity, scanned) +
                                "/" + totalSize;

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                dialog.progressText.setText(text);
                                dialog.progressBar.setProgress(percentage);
                            }
                        });
                    }
                }
            }, 1000, 1000);

            // Holds the latest error assigned; it is overwritten per item, so the summary shows
            // only the last value reached.
            String error = null;

            // Sources or sub items that failed; it is also passed to the transfer helpers, and the
            // summary's failed-files button shows it.
            ArrayList<File> failedItems = new ArrayList<>();

            for (FileItem item : items) {

                if (state.cancelled)

                    break;

                File file = item.file;

                // Without a targetDir, target stays null and the conflict and copy bookkeeping are
                // skipped.
                File target = targetDir != null ? new File(targetDir, file.getName()) : null;

                boolean alreadyExists = false;

                // Mode 1, and mode 0 with a document Uri or before Android O, switch to a free
                // name, e.g. "a.txt" becomes "a(1).txt"; mode 0 otherwise keeps the existing
                // target and sets alreadyExists so no duplicate row is inserted later.
                if (target != null && target.exists()) {

                    if (mode == 1)

                        target = uniqueFile(targetDir, file.getName());

                    else if (mode == 0) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetUri == null) {

                            alreadyExists = true;
                        } else {

                            target = uniqueFile(targetDir, file.getName());
                        }
                    }
                }

                if (targetUri != null) {

                    File systemTargetDir = targetDir;

                    boolean systemCopy = copy;

                    boolean systemMove = move;

                    boolean systemDelete = delete;

                    FileqwertFolderActivityQw systemActivity = activity;

                    DialogHolder systemDialog = dialog;

                    TransferState systemState = state;

                    boolean disableDelete = false;

                    String actionText = "Copy";

                    // For moves, disableDelete follows choice: true for "yes", false for "no", and
                    // otherwise true only when source and target are on the same storage.
                    if (systemMove) {

                        actionText = "Move";

                        if (systemState.choice.equals("yes"))

                            disableDelete = true;

                        else if (systemState.choice.equals("no"))

                            disableDelete = false;

                        else
                            disableDelete = FileUtils.sameStorage(file.getAbsolutePath(), systemTargetDir.getAbsolutePath());
                    }

                    if (file.isDirectory()) {

                        // The folder's contents come from FileUtils.scanFolder and, for a move,
                        // are handled in reversed order.
                        ArrayList<File> subItems = new ArrayList<>();

                        FileUtils.scanFolder(file, subItems, null);

                        if (systemCopy || systemMove) {

                            String name = target.getName();

                            if (systemMove)

                                Collections.reverse(subItems);

                            error = null;

                            for (File subItem : subItems) {

                                if (systemState.cancelled)

                                    break;

                                // Each sub item's path is rewritten by replacing the source folder
                                // prefix, matched case-insensitively and quoted, with the target
                                // folder name, then resolved under targetDir. Example: /sdcard/A
                                // copied as A(1) turns /sdcard/A/b/c.txt into A(1)/b/c.txt;
                                // quoteReplacement keeps a $ or \ in the name literal.
                                String regexPath = "(?i)^" + Pattern.quote(file.getAbsolutePath());

                                String itemPath = subItem.getAbsolutePath().replaceFirst(regexPath, Matcher.quoteReplacement(name));

                                File subItemTarget = new File(systemTargetDir, itemPath);

                                Uri subItemUri = null;

                                // A missing target is created together with every missing
                                // ancestor, outermost first after the reverse, each under its
                                // parent's document Uri; the first failed creation leaves
                                // subItemUri null and stops the chain.
                                if (!subItemTarget.exists()) {

                                    ArrayList<File> folders = new ArrayList<>();

                                    folders.add(subItemTarget);

                                    File folder = subItemTarget.getParentFile();

                                    while (folder != null && !folder.exists()) {

                                        folders.add(folder);

                                        folder = folder.getParentFile();
                                    }

                                    if (folders.size() > 1)

                                        Collections.reverse(folders);

                                    for (File f : folders) {

                                        File parent = f.getParentFile();

                                        String folderName = f.getName();

                                        Uri parentUri = FileOpener.documentUri(targetUri, parent);

                                        subItemUri = null;

                                        if (parentUri != null)

                                            try {

                                                subItemUri = DocumentsContract.createDocument(
                                                        systemActivity.getContentResolver(),
                                                        parentUri, DocumentsContract.Document.MIME_TYPE_DIR, folderName);

                                            } catch (FileNotFoundException ignored) {

                                            }

                                        if (subItemUri == null)

                                            break;
                                    }

                                } else
                                    subItemUri = FileOpener.documentUri(targetUri, subItemTarget);

                                if (subItemUri != null) {

                                    // Copy and move both use transferDocument and differ only in
                                    // the flag that is true for a move; a move with no error then
                                    // deletes the source sub item through FileUtils.deleteFile
                                    // with the root states.
                                    if (systemCopy) {

                                        error = FileUtils.transferDocument(systemActivity, subItem,
                                                systemTargetDir, subItemTarget,
                                                targetUri, subItemUri, failedItems,
                                                systemDialog, systemState, false, disableDelete);

                                        if (systemState.cancelled)

                                            break;

                                    } else {

                                        error = FileUtils.transferDocument(systemActivity, subItem,
                                                systemTargetDir, subItemTarget,
                                                targetUri, subItemUri, failedItems,
                                                systemDialog, systemState, true, disableDelete);

                                        if (systemState.cancelled)

                                            break;

                                        if (error == null)

                                            FileUtils.deleteFile(activity, subItem, systemState.rootStates);
                                    }

                                    // Only a missing target folder or full storage stops this
                                    // folder early; other errors keep the loop going with the
                                    // error kept.
                                    if (error != null && (error.equals("Target Folder Not Found") ||
                                            error.equals("Insufficient Storage")))

                                    break;

                                } else { // creation failed

                                    // A sub item whose target Uri could not be made is recorded as
                                    // failed and the loop moves on.
                                    error = "Error: [SAF CM]" + actionText + " child folder uri creation failure";

                                    failedItems.add(subItem);
                                }
                            }

                        } else if (systemDelete) {

                            // Sorting by path length, longest first, puts every folder ahead of
                            // its parent, so each is emptied and removed before the folder holding
                            // it. A failed file also fails its folder; any failure ends the
                            // delete, and a cancel inside the inner loop exits both loops through
                            // the label.
                            Collections.sort(subItems, new PathLengthComparator(false));

                            error = null;

                            folderLoop:
                            for (File folder : subItems) {

                                if (systemState.cancelled)

                                    break;

                                File[] folderItems = folder.listFiles();

                                if (folderItems != null) {

                                    for (File folderItem : folderItems) {

                                        if (systemState.cancelled)

                                            break folderLoop;

                                        if (!folderItem.isDirectory()) {

                                            FileUtils.updateProgress(systemActivity, systemDialog, folderItem, target, systemState.scan);

                                            error = FileOpener.deleteDocument(systemActivity, folderItem, targetUri, null);

                                            if (error != null) {

                                                failedItems.add(folderItem);

                                                break;
                                            }
                                        }
                                    }
                                }

                                if (error == null) {

                                    error = FileOpener.deleteDocument(systemActivity, folder, targetUri, null);

                                    if (error == null) continue;
                                }

                                failedItems.add(folder);

                                break;
                            }

                        } else

                            error = null;

                    } else { // single file

                        // Progress is reported first, then one helper call does the work; copy and
                        // move use target's name, which may be the "(n)" name chosen above.
                        FileUtils.updateProgress(systemActivity, systemDialog, file, target, systemState.scan);

                        if (systemCopy)

                            error = FileOpener.copyDocument(systemActivity, file, systemTargetDir, targetUri, null, target.getName());

                        else if (systemDelete)

                            error = FileOpener.deleteDocument(systemActivity, file, targetUri, null);

                        else if (systemMove)

                            error = FileUtils.moveDocument(systemActivity, file, systemTargetDir,
                                    disableDelete, targetUri, null, target.getName(), systemState);

                        else

                            error = null;

                        // A failed copy or move gets "Target Folder Not Found" when the target
                        // directory is gone, or else "Insufficient Storage" when its storage root
                        // has less usable space than the file's length; either ends the main loop.
                        if (error != null) {

                            failedItems.add(file);

                            if (systemCopy || systemMove) {

                                if (!systemTargetDir.exists())

                                    error = "Target Folder Not Found";

                                if (!error.equals("Target Folder Not Found"))

                                    if (hasInsufficientSpace(systemTargetDir.getAbsolutePath(), file))

                                        error = "Insufficient Storage";
                            }
                        }
                    }

                } else { // not target saf

                    // Without a document Uri, a delete goes through FileUtils.deleteFile with the
                    // root states unless plain access was chosen; everything else goes through
                    // FileUtils.transfer.
                    if (delete) {

                        if (!state.directAccess)

                            FileUtils.deleteFile(activity, file, state.rootStates);

                        else
                            error = FileUtils.transfer(file, target, targetDir, failedItems, copy, move, delete,
                                    activity, dialog, state);

                    } else
                        error = FileUtils.transfer(file, target, targetDir, failedItems, copy, move, delete,
                                activity, dialog, state);
                }

                // Results are read back from the file system rather than from return values: a
                // source that is gone counts as removed, and a target that exists counts as
                // copied; a target kept under alreadyExists is scanned but not inserted again.
                if (removedFiles != null)

                    if (!file.exists()) {

                        removedFiles.add(file);

                        if (removedItems != null)

                            removedItems.add(item);
                    }

                if (copiedFiles != null)

                    if (target != null && target.exists()) {

                        copiedFiles.add(target);

                        if (insertedFiles != null && !alreadyExists)

                            insertedFiles.add(target);
                    }

                // Copies and moves stop at the two errors tied to the target folder; deletes go on
                // whatever the error.
                if (error != null)

                    if (copy || move)

                        if (error.equals("Target Folder Not Found") ||
                                error.equals("Insufficient Storage"))

                            break;
            }

            // The timer is stopped before the final UI work so it posts no further progress.
            progressTimer.purge();
            progressTimer.cancel();

            final String lastError = error;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // On the UI thread: gone items are removed, new targets inserted highlighted
                    // at FileUtils.insertPosition, and the progress dialog dismissed and the
                    // selection reset before deciding on a summary.
                    if (removedItems != null)

                        FileUtils.removeItems(adapter, removedItems);

                    if (insertedFiles != null) {

                        int position = FileUtils.insertPosition(activity);

                        for (File folder : insertedFiles) {

                            FileItem item = FileOpener.createItem(activity, folder);

                            item.highlighted = true;

                            adapter.insertItem(item, position, null);
                        }

                        adapter.observer.d(position, insertedFiles.size());

                        if (position < 2)

                            activity.recyclerView.k0(0);
                    }

                    dialog.dialog.dismiss();

                    e.b.g.a actionMode = adapter.actionMode;

                    if (actionMode != null)

                        actionMode.c();

                    FileOpener.resetSelection(adapter);

                    // A cancelled job and a delete with no failures end without a summary.
                    if (state.cancelled || (delete && failedItems.isEmpty()))

                        return;

                    // No summary is shown when nothing failed and the target is the folder on
                    // screen, since the result is visible in the list.
                    if (failedItems.isEmpty() && targetDir != null && targetDir.getAbsolutePath().equals(activity.currentPath()))

                        return;

                    String actionText = "";

                    if (delete)

                        actionText = "deleted";
                    else if (move)

                        actionText = "moved";
                    else if (copy)

                        actionText = "copied";

                    FileqwertFolderActivityQw hostActivity = activity;

                    String error = lastError;

                    File folder = targetDir;

                    LayoutInflater inflater = LayoutInflater.from(hostActivity);

                    View view = inflater.inflate(R.layout.fileqwert_cmd_done_qw, null);

                    TextView title = view.findViewById(R.id.lxfm_cmd_dia_done_title),
                            message = view.findViewById(R.id.lxfm_cmd_dia_done_text);

                    Button okButton = view.findViewById(R.id.lxfm_cmd_dia_done_ok),
                            failedButton = view.findViewById(R.id.lxfm_cmd_dia_done_no);

                    TextView orText = view.findViewById(R.id.lxfm_cmd_dia_done_or);

                    // Without a target folder the open-folder button and the "or" text are hidden;
                    // a missing target hides all three; full storage keeps only the open-folder
                    // button; no failures hides the failed-files button and the "or" text. Error
                    // matches ignore case.
                    if (folder == null) {

                        okButton.setVisibility(View.GONE);
                        orText.setVisibility(View.GONE);
                    }

                    if (error != null)

                        if (error.equalsIgnoreCase("Target Folder Not Found")) {

                            okButton.setVisibility(View.GONE);
                            orText.setVisibility(View.GONE);
                            failedButton.setVisibility(View.GONE);

                        } else if (error.equalsIgnoreCase("Insufficient Storage")) {

                            orText.setVisibility(View.GONE);
                            failedButton.setVisibility(View.GONE);
                        }

                    if (failedItems.isEmpty()) {

                        orText.setVisibility(View.GONE);
                        failedButton.setVisibility(View.GONE);
                    }

                    e.b.c.g_2.a alert = new e.b.c.g_2.a(hostActivity).setView(view);

                    AlertController.b params = alert.a;

                    params.k = false;

                    params.i = "dismiss";
                    params.j = new DismissClickListener();

                    e.b.c.g_2 summaryDialog = alert.create();

                    // Listeners go only to buttons still visible; the failed-files label reads,
                    // for example, "View files not moved".
                    if (failedButton.getVisibility() != View.GONE) {

                        failedButton.setOnClickListener(
                                new ShowFailedFilesClickListener(summaryDialog,
                                        hostActivity, failedItems, actionText));

                        failedButton.setText("View files not " + actionText);
                    }

                    if (okButton.getVisibility() != View.GONE)

                        okButton.setOnClickListener(new OpenFolderClickListener(summaryDialog, folder, hostActivity));

                    // Example texts: success reads "Files successfully copied."; a failed move to
                    // a full target reads "Some files not moved." followed by a blank line and
                    // "ERROR : Insufficient Storage.".
                    title.setText(failedItems.isEmpty() ? "✓ SUCCESS" : "SOME ERROR OCCURED");

                    String text = failedItems.isEmpty() ? "Files successfully " : "Some files not ";

                    text += actionText + ".";

                    if (error != null)

                        text += "\n\nERROR : " + error + ".";

                    message.setText(text);

                    summaryDialog.show();
                }
            });

            // Runs on the worker thread while the summary is built on the UI thread; files
            // collected by the sizing scan that are now gone join removedFiles, and a null
            // collection adds nothing.
            if (removedFiles != null)

                for (File file : scanOptions.collected != null ? scanOptions.collected : new ArrayList<File>())

                    if (!file.exists())

                        removedFiles.add(file);

            // Either list may be null, e.g. copiedFiles for a delete; the scan runs on the shared
            // AsyncTask thread pool.
            new ScanFilesTask(activity, copiedFiles, removedFiles).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * The activity comes from the adapter; the remaining fields must be set before the thread
         * starts.
         */
        public CopyTask(FileListAdapter adapter, DialogHolder dialog, TransferState state) {

            this.activity = adapter.activity;
            this.adapter = adapter;
            this.dialog = dialog;
            this.state = state;
        }
    }

    /**
     * Returns a free "name(n).ext" file in folder, never the plain name even when it is free.
     * Blank or null names become "file", the extension runs from the last dot, and a trailing
     * "(digits)" or "()" is dropped first. Example: "photo(3).jpg" with photo(1).jpg present gives
     * photo(2).jpg; ".bashrc" has an empty base and gives "(1).bashrc".
     */
    public static File uniqueFile(File folder, String filename) {

        if (filename == null || filename.trim().equals(""))

            filename = "file";

        else filename = filename.trim();

        String extension = "";

        int extIndex = filename.lastIndexOf(".");

        if (extIndex != -1) {

            extension = filename.substring(extIndex);

            filename = filename.substring(0, extIndex);
        }

        // If the filename already has something like "(1)" substitute the existing number
        filename = filename.replaceAll("\\(\\d*\\)$", "");

        // Search until a filename is found that doesn't exist yet
        File finalFile = new File(folder, filename + "(1)" + extension);

        for (int i = 2; finalFile.exists(); i++)

            finalFile = new File(folder, filename + "(" + i + ")" + extension);

        return finalFile;
    }

    /**
     * The first storage root that is a string prefix of target wins, so the order of
     * SafUtils.storageRoots decides overlapping roots; with no match it reports false. Only the
     * file's own length is compared, e.g. 500 bytes free against a 600-byte file gives true.
     */
    public static boolean hasInsufficientSpace(String target, File file) {

        File root = null;

        for (String storage : SafUtils.storageRoots)

            if (target.startsWith(storage)) {

                root = new File(storage);
                break;
            }

        return root != null && root.getUsableSpace() < file.length();
    }

    /**
     * Runs a copy or move at once when a conflict mode from 0 to 2 is already saved and askSetting
     * is not 1; otherwise it shows the options dialog first. "cp_copy" or "cp_move" marks a clipboard
     * paste, and any label not ending in "copy" is treated as a move.
     */
    public static void startCopyMove(final File targetDir, final FileListAdapter adapter, final String label, int askSetting, Uri uri) {

        final FileqwertFolderActivityQw activity = adapter.activity;

        // Values 0, 1 and 2 count as a saved conflict mode; any other value leads to the options
        // dialog.
        int savedAction = FileqwertFolderActivityQw.copyMoveAction;

        boolean copyMoveSet = savedAction == 0 || savedAction == 1
                || savedAction == 2;

        // An askSetting of 1 forces the dialog even when a mode is saved.
        if (copyMoveSet && askSetting != 1) {

            final TransferState transferState = new TransferState();

            final DialogHolder dialogHolder = new DialogHolder(activity, targetDir, label, transferState);

            CopyTask copyTask = new FileOps.CopyTask(adapter, dialogHolder, transferState);

            // Both branches set the same fields and differ only in copy versus move.
            boolean clipboard = label.equals("cp_copy") || label.equals("cp_move");

            if (label.endsWith("copy")) {

                copyTask.fromClipboard = clipboard;
                copyTask.targetUri = uri;
                copyTask.copy = true;
                copyTask.targetDir = targetDir;
                copyTask.mode = savedAction;

            } else {

                copyTask.fromClipboard = clipboard;
                copyTask.targetUri = uri;
                copyTask.move = true;
                copyTask.targetDir = targetDir;
                copyTask.mode = savedAction;
            }

            // The DialogHolder built above shares this TransferState with the task.
            new Thread(copyTask).start();


        } else {

            String title = "Copy Options";

            // Uses the same suffix rule as the label check above, e.g. "cp_move" gives "Move
            // Options".
            if (!label.endsWith("copy"))

                title = "Move Options";

            LayoutInflater inflater = LayoutInflater.from(activity);

            View dialogView = inflater.inflate(R.layout.fileqwert_cm_dia_qw, null);

            ((TextView) dialogView.findViewById(R.id.lxfm_fol_act_cm_title))
                    .setText(title);

            CheckBox replace = dialogView.findViewById(R.id.lxfm_fol_act_cm_replace),
                    keep = dialogView.findViewById(R.id.lxfm_fol_act_cm_keep),
                    none = dialogView.findViewById(R.id.lxfm_fol_act_cm_none),
                    ask = dialogView.findViewById(R.id.lxfm_fol_act_cm_ask);

            final CheckBox[] checkBoxes = {replace, keep, none};

            // The box for the saved mode starts checked; with no saved mode none of the three is
            // checked.
            switch (savedAction) {

                case 0:

                    replace.setChecked(true);
                    break;

                case 1:

                    keep.setChecked(true);
                    break;

                case 2:

                    none.setChecked(true);
                    break;
            }

            // The ask box follows the static copyMoveAsk, not the askSetting argument.
            if (FileqwertFolderActivityQw.copyMoveAsk == 1) ask.setChecked(true);

            e.b.c.g_2.a alert = new e.b.c.g_2.a(activity).setView(dialogView);

            AlertController.b params = alert.a;

            params.i = "Cancel";
            params.j = new CancelClickListener();

            // Confirm gets no click listener here; the ShowListener receives the dialog, the boxes
            // and everything needed to start the job.
            params.g = "Confirm";
            params.h = null;

            final e.b.c.g_2 dialog = alert.create();

            int index = 0;

            // Each of the three mode boxes gets a CheckBoxClickListener that also holds the full
            // array.
            for (index = 0; index < 3; index++) {

                final CheckBox checkBox = checkBoxes[index];

                checkBox.setOnClickListener(new CheckBoxClickListener(checkBoxes, activity, checkBox));
            }

            ask.setOnCheckedChangeListener(new CheckedChangeListener(activity));

            dialog.setOnShowListener(new ShowListener(dialog, checkBoxes,
                    activity, targetDir, adapter, label, uri));

            dialog.show();
        }
    }

}
