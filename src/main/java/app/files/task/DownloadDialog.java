/*
 * Two folder dialogs. The picker keeps the listed folder in path and two index-aligned lists,
 * entries to navigate and names to show, which list refills on every step. A row tap lists that
 * entry, and Select saves the current path. show must come before list, because list sets the
 * title of the dialog that show creates. The new-folder dialog creates the folder with a plain
 * call or through a storage grant and inserts its row.
 */
package app.files.task;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

import app.ads.AppUtils;
import app.ads.SettingsItem;
import app.download.FileUtils;
import app.download.util.DownloadHelper;
import brivelin.app.lee.InstafbAppSettingsActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The settings screen's folder picker, which browses from the storage list and keeps the chosen
 * folder as the download save location ("sp_save_loc"), and the "new folder" dialog. Its one
 * caller passes no file filter and no key.
 */
public class DownloadDialog implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    public final InstafbAppSettingsActivityQw activity;

    /**
     * path is the listed folder, or a value not starting with "/" for the storage list; title is
     * the base title, shown followed by the folder.
     */
    public String path, title;
    public e.b.c.g_2 dialog;
    public ArrayAdapter<String> names;
    /** The listed entries; null stands for the storage list. */
    public ArrayList<File> entries = new ArrayList<>();

    public DownloadDialog(InstafbAppSettingsActivityQw activity, FileFilter filter) {
        this.activity = activity;
    }

    /** Opens at path (the storage list for one not starting with "/"). */
    public void show(String path, String key, String title) {
        this.title = title;
        ListView listView = new ListView(activity);
        names = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        listView.setAdapter(names);
        listView.setOnItemClickListener(this);
        e.b.c.g_2.a alert = new e.b.c.g_2.a(activity).setView(listView);
        AlertController.b params = alert.a;
        params.g = "Select";
        params.h = this;
        params.i = "Cancel";
        params.j = new CancelClickListener();
        // Created before list runs, since list sets the dialog's title.
        dialog = alert.create();
        list(path);
        dialog.show();
    }

    public void list(String folder) {
        path = folder;
        entries.clear();
        names.clear();
        // Null, or any path not starting with "/", shows the storage roots, with no ".." row.
        if (folder == null || !folder.startsWith("/")) {
            for (String root : SafUtils.storageRoots) {
                entries.add(new File(root));
                names.add(root);
            }
            dialog.setTitle(title);
            return;
        }
        // Up from a storage root is the storage list.
        entries.add(folder.equals(SafUtils.storageRoot(folder)) ? null : new File(folder).getParentFile());
        // The ".." row sits at index 0 of both lists, keeping entries and names aligned with the
        // rows.
        names.add("..");
        File[] files = new File(folder).listFiles();
        files = files != null ? files : new File[0];
        // File sorts by path, so names are ordered case-sensitively on Android, e.g. "Zed" before
        // "apps".
        Arrays.sort(files);
        for (File file : files) {
            // Hidden entries and plain files are left out.
            if (!file.getName().startsWith(".") && file.isDirectory()) {
                entries.add(file);
                names.add(file.getName());
            }
        }
        dialog.setTitle(title + " " + folder);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes entries directly because both lists were filled in the same
        // order; a null entry lists the storage roots.
        File entry = entries.get(position);
        list(entry != null ? entry.getAbsolutePath() : null);
    }

    /** Select: keeps the folder listed; the settings screen shows it as its save location. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The storage list itself is not a folder and can't be chosen.
        if (path == null || !path.startsWith("/")) {
            AppUtils.showAlert(activity, null, "Please choose a folder.");
            return;
        }
        DownloadHelper.stringPref(activity, "sp_save_loc", path);
        activity.adapter.updateSubtitle(path, SettingsItem.SAVE_LOCATION);
    }

    /** Asks a name and creates the folder in parentPath; its row is inserted highlighted when shown. */
    public static void showNewFolderDialog(final FileqwertFolderActivityQw activity, final FileListAdapter adapter,
                                           final String parentPath, String name) {
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setHint("Folder name");
        input.setText(name);
        e.b.c.g_2.a alert = new e.b.c.g_2.a(activity).setView(input);
        AlertController.b params = alert.a;
        params.g = "Create";
        params.h = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Without an adapter, the activity's browser gets the row; the name is trimmed, so
                // spaces alone count as empty.
                createFolder(activity, adapter != null ? adapter : activity.browser, parentPath,
                        input.getText().toString().trim());
            }
        };
        params.i = "Cancel";
        params.j = new CancelClickListener();
        e.b.c.g_2 dialog = alert.create();
        dialog.setTitle("New folder");
        dialog.show();
    }

    public static void createFolder(FileqwertFolderActivityQw activity, FileListAdapter adapter, String parentPath,
                                    String name) {
        File folder = new File(parentPath, name);
        // An empty name, or one that an existing file or folder already has, shows a message and
        // creates nothing.
        if (name.isEmpty() || folder.exists()) {
            AppUtils.showAlert(activity, null, name.isEmpty() ? "Please enter a folder name."
                    : "A file or folder with this name already exists.");
            return;
        }
        boolean created = false;
        // A writable parent gets a plain mkdir; otherwise a grant is asked for, and a null tree
        // uri ends the call here with no message.
        if (SafUtils.canWriteToPath(parentPath)) {
            created = folder.mkdir();
        } else {
            Uri treeUri = SafUtils.requestSafAccess(activity, parentPath, false, false);
            if (treeUri == null) return;
            try {
                Uri parent = FileOpener.documentUri(treeUri, new File(parentPath));
                // A null parent document, a null result or any exception leaves created false,
                // which shows the failure alert.
                created = parent != null && DocumentsContract.createDocument(activity.getContentResolver(), parent,
                        DocumentsContract.Document.MIME_TYPE_DIR, name) != null;
            } catch (Exception ignored) {
            }
        }
        if (!created) {
            AppUtils.showAlert(activity, null, "The folder could not be created.");
        } else if (adapter != null && parentPath.equals(activity.currentPath())) {
            // The row is added only while the parent folder is the one on screen, at the position
            // insertPosition gives, which is 0.
            int position = FileUtils.insertPosition(activity);
            FileItem item = FileOpener.createItem(activity, folder);
            item.highlighted = true;
            adapter.insertItem(item, position, null);
            adapter.observer.d(position, 1);
            // With position 0 this check always holds.
            if (position < 2) activity.recyclerView.k0(0);
        }
    }
}
