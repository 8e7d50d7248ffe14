/*
 * Drives the folder screen's list. setItems swaps in new rows, the bind step draws each row from
 * its File and marks, and the row holder turns taps into opening a file, navigating or toggling a
 * selection. A long press or selectAll starts the selection, which shows the paste bar and an
 * action mode whose only item, Delete, runs a batch on a worker thread. The static listing counter
 * and listingNumber tie a cut clipboard to the listing it came from. The activity's buttons,
 * clipboardIndex and layoutType are shared state that this adapter reads and writes directly.
 */
package app.files.task;

import android.graphics.Color;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadUtils;
import app.download.FileUtils;
import app.download.util.DownloadHelper;
import brivelin.app.lee.R;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivitySearchQw;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folder list: its rows, the selection with its action mode, and the clipboard of the paste
 * bar. One adapter serves a screen for its whole life; each listing replaces its rows.
 */
public class FileListAdapter extends RecyclerView.e_2 implements ActionMode.Callback {

    /** Numbers the listings of a new path. */
    public static int listings;

    public FileqwertFolderActivityQw activity;

    /** The rows shown. */
    public ArrayList<FileItem> list = new ArrayList<>();

    /** The clipboard: the rows taken by Copy or Cut, null when empty. */
    public ArrayList<FileItem> items;

    /**
     * The number of the listing shown, never -1. A cut stores it as the screen's clipboardIndex,
     * so the clipboard belongs to the rows on screen while the two are equal.
     */
    public int listingNumber;

    /** 0 for a folder, 1 for the storage list, 2 for a given file list (search results). */
    public int viewMode;

    /** Scroll places of the folders left, by path. */
    public HashMap<String, Parcelable> scrollStates = new HashMap<>();

    /**
     * Set by startSelection and cleared by onDestroyActionMode; row taps toggle marks only while
     * it is non-null, and open rows otherwise.
     */
    public e.b.g.a actionMode;

    public FileListAdapter(FileqwertFolderActivityQw activity) {
        this.activity = activity;
    }

    /**
     * Shows new rows. A re-listing of the same path keeps the marks of the rows that are still
     * there; another path gets a new listing number.
     */
    public void setItems(ArrayList<FileItem> rows, boolean samePath) {
        // Marks are matched by File, which compares by path, so a new or renamed file keeps
        // whatever marks its new FileItem carries. The old list is indexed first so that each new
        // row costs one lookup.
        if (samePath) {
            HashMap<File, FileItem> old = new HashMap<>();
            for (FileItem item : list) {
                old.put(item.file, item);
            }
            for (FileItem item : rows) {
                FileItem previous = old.get(item.file);
                if (previous != null) {
                    item.selected = previous.selected;
                    item.cut = previous.cut;
                    item.highlighted = previous.highlighted;
                }
            }
        } else {
            // The pre-increment makes the first listing 1 and every later one larger, so
            // listingNumber never equals the -1 that startSelection stores in clipboardIndex; for
            // example, after three path changes it is 3.
            listingNumber = ++listings;
        }
        list = rows;
        observer.b();
    }

    /** Adds a row to the shown rows (callers give no other list); the caller notifies. */
    public void insertItem(FileItem item, int position, ArrayList<FileItem> into) {
        list.add(position, item);
    }

    /**
     * Starts the selection: the action mode with the count and Delete, and the paste bar in its
     * copy / cut / select all state. A clipboard not yet pasted is dropped.
     */
    public void startSelection() {
        // Starting a selection drops any clipboard not yet pasted, so Copy/Cut marks and a pending
        // Paste never coexist.
        if (items != null) {
            FileUtils.releaseClipboard(this, items);
            items = null;
        }
        // -1 matches no listing number, so from here on no listing owns a clipboard.
        activity.clipboardIndex = -1;
        // This is the selection state of the bar: Copy, Cut and Select all are shown, while Paste,
        // New folder and Cancel are hidden.
        activity.copyButton.setVisibility(View.VISIBLE);
        activity.cutButton.setVisibility(View.VISIBLE);
        activity.selectAllButton.setVisibility(View.VISIBLE);
        activity.pasteButton.setVisibility(View.GONE);
        activity.newFolderButton.setVisibility(View.GONE);
        activity.cancelButton.setVisibility(View.GONE);
        activity.pasteBar.setVisibility(View.VISIBLE);
        // startActionMode may return null; then actionMode stays null and taps keep opening rows.
        ActionMode mode = activity.startActionMode(this);
        actionMode = mode != null ? new e.b.g.a(mode) : null;
        // Sets the title from the rows already marked, such as the long-pressed one, giving "1
        // selected".
        updateTitle();
    }

    /** Shows the selected count; a selection emptied by taps ends. */
    public void updateTitle() {
        // The count is rebuilt from all rows on each call, so marks set by selectAll, setItems or
        // a tap are all reflected; three marked rows give "3 selected".
        int count = 0;
        for (FileItem item : list) {
            if (item.selected) count++;
        }
        if (actionMode != null) {
            if (count == 0) {
                actionMode.c();
            } else {
                actionMode.mode.setTitle(count + " selected");
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // There is a single item, so onActionItemClicked treats any click as Delete without
        // checking menuItem.
        menu.add("Delete");
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed after creation.
        return false;
    }

    /** Delete: removes the selected files and folders in a batch. */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        // The dialog holder and the task get the same TransferState instance.
        TransferState state = new TransferState();
        DialogHolder dialogHolder = new DialogHolder(activity, null, "delete", state);
        FileOps.CopyTask task = new FileOps.CopyTask(this, dialogHolder, state);
        // The flag is set before start, so it is in place before the worker thread runs the task.
        task.delete = true;
        // A plain thread keeps the deletion off the UI thread.
        new Thread(task).start();
        return true;
    }

    /** The selection ends with the action mode; the paste bar stays only with a clipboard. */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first, so taps arriving after this open rows again instead of toggling marks,
        // and the redraw in resetSelection happens with the selection already over.
        actionMode = null;
        FileOpener.resetSelection(this);
        // With a clipboard from Copy or Cut the bar stays for Paste; otherwise it is hidden along
        // with the selection.
        if (items == null) {
            activity.pasteBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the row count of the current list, so it changes as soon as setItems swaps lists.
     */
    @Override
    public int a() {
        return list.size();
    }

    @Override
    public RecyclerView.b0 h(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false; the holder wires its own click and
        // long-press handlers.
        View view = LayoutInflater.from(activity).inflate(R.layout.fileqwert_rv_row_qw, parent, false);
        return new Item(view, this);
    }

    @Override
    public void g(RecyclerView.b0 viewHolder, int position) {
        Item holder = (Item) viewHolder;
        FileItem item = list.get(position);
        File file = item.file;
        // layoutType 1 draws list rows; any other value draws grid cells, stacked vertically with
        // the info line hidden.
        boolean grid = activity.layoutType != 1;
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setOrientation(grid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setGravity(grid ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        holder.info.setVisibility(grid ? View.GONE : View.VISIBLE);
        // Selected wins over highlighted, so a new row that is also selected shows the selection
        // colour.
        holder.itemView.setBackgroundColor(item.selected ? activity.getColor(R.color.lxfm_row_selected)
                : item.highlighted ? activity.getColor(R.color.lxfm_row_highlight) : Color.TRANSPARENT);
        holder.itemView.setAlpha(item.cut ? 0.5f : 1f);
        // The storage list shows each root's full path and its usable space instead of a name and
        // a file size; for example, the info line reads "12 GB free".
        if (viewMode == 1) {
            holder.name.setText(file.getAbsolutePath());
            holder.info.setText(Formatter.formatFileSize(activity, file.getUsableSpace()) + " free");
            holder.icon.setImageResource(R.drawable.lxfm_ic_folder);
        } else if (file.isDirectory()) {
            holder.name.setText(file.getName());
            holder.info.setText("Folder");
            holder.icon.setImageResource(R.drawable.lxfm_ic_folder);
        } else {
            // The mime type picks the icon and also decides whether a thumbnail is tried; a null
            // type falls through to the plain icon.
            String mime = DownloadHelper.getMimeType(file.getName());
            int iconRes = DownloadHelper.getFileIconRes(file.getName(), mime);
            holder.name.setText(file.getName());
            holder.info.setText(Formatter.formatFileSize(activity, file.length()) + "  "
                    + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            // Only image and video types go through the thumbnail request, with this row's
            // FileItem as its model; every other file shows its type icon directly.
            if (mime != null && (mime.startsWith("image") || mime.startsWith("video"))) {
                f.b.a.c.c(activity).c(activity).p().W(FileqwertFolderActivityQw.cellWidth).V(item)
                        .r(activity.getDrawable(iconRes)).i(iconRes).J(holder.icon);
            } else {
                holder.icon.setImageResource(iconRes);
            }
        }
        // Applied after the branches above, so the parent path replaces the size and date line.
        if (viewMode == 2) {
            // Search results come from many folders.
            holder.info.setText(file.getParent());
        }
    }

    /** A row: a tap opens it (or toggles it while selecting), a long press starts the selection. */
    public static class Item extends RecyclerView.b0 implements View.OnClickListener, View.OnLongClickListener {

        public final FileListAdapter adapter;
        public final ImageView icon;
        public final TextView name, info;

        public Item(View view, FileListAdapter adapter) {
            super(view);
            this.adapter = adapter;
            icon = view.findViewById(R.id.lxfm_rv_icon);
            name = view.findViewById(R.id.lxfm_rv_name);
            info = view.findViewById(R.id.lxfm_rv_info);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FileqwertFolderActivityQw activity = adapter.activity;
            FileItem item = adapter.list.get(e());
            File file = item.file;
            // While a selection runs, a tap only toggles the mark; updateTitle may end the
            // selection when this was the last marked row.
            if (adapter.actionMode != null) {
                item.selected = !item.selected;
                adapter.updateTitle();
                FileOpener.refreshSelection(adapter);
            } else if (activity instanceof FileqwertFolderActivitySearchQw) {
                // The folder screen opens the folder that holds the match.
                ((FileqwertFolderActivitySearchQw) activity).clickedPath = file.isDirectory()
                        ? file.getAbsolutePath() : file.getParent();
                activity.finish();
            } else if (file.isDirectory()) {
                // Reached only outside the search screen, because the instanceof test comes first;
                // there a folder opens in place, and the current path is passed along.
                FileUtils.navigate(adapter, file.getAbsolutePath(), activity.currentPath(), false, null);
            } else {
                // Plain files go to another app with their mime type, which can be null for an
                // unknown extension.
                DownloadUtils.openDownloadedFile(activity, false, DownloadHelper.getMimeType(file.getName()),
                        file.getAbsolutePath(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Storage roots cannot be selected; returning false leaves the press unconsumed.
            if (adapter.viewMode == 1) {
                return false;
            }
            // The pressed row is marked before the selection starts, so the first title from
            // startSelection already counts it.
            adapter.list.get(e()).selected = true;
            if (adapter.actionMode == null) {
                adapter.startSelection();
            } else {
                adapter.updateTitle();
            }
            FileOpener.refreshSelection(adapter);
            // Returning true consumes the press, so no click follows it.
            return true;
        }
    }
}
