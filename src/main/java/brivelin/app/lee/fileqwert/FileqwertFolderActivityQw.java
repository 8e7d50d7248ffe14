/*
 * Runs a folder-browsing screen. onCreate loads display settings into static fields once per
 * process, builds a list or grid RecyclerView, and starts a ListingTask on the thread pool for the
 * starting folder. The folder on screen is read back from the tag of pathScroll through
 * currentPath. Navigation, back presses, search, sorting and copy/move all start from that value
 * and work through FileUtils, FileOpener and the shared browser adapter. Static fields serve as
 * process-wide caches and as a hand-off map to the search subclass. That subclass's result arrives
 * in onActivityResult and is acted on at the next onResume.
 */
package brivelin.app.lee.fileqwert;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import e.b.c.h;
import e.b.g.f_2;
import e.b.h.p0;

import f.b.a.c;

import app.ads.AdManager;
import app.ads.DownloadState;
import app.ads.AppUtils;
import app.download.FileUtils;
import app.download.util.DownloadHelper;
import app.files.task.DownloadDialog;
import app.files.task.FileListAdapter;
import app.files.task.FileOpener;
import app.files.task.FileOps;
import app.main.common.files.ListingTask;
import app.main.common.files.RefreshTask;
import app.files.task.SafUtils;
import app.main.common.files.ScrollTouchListener;
import app.main.common.files.SortMenuListener;

import brivelin.app.lee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * In the shown code only the search subclass sets launchState and scrollEnabled, and it does so
 * before calling onCreate, so for a plain screen every launchState check sees null.
 */
public class FileqwertFolderActivityQw extends h {

    // Global variables
    public static int sharedCounter;
    /**
     * Path value that stands for the storage list rather than a real folder. Copy, paste, sort,
     * search, select-all, new-folder and layout actions refuse it, and back navigation jumps to it
     * from a folder whose parent is listed in storageParents.
     */
    public static String storageListPath;
    public static String sdcardPath = "/sdcard";

    /**
     * -1 means not yet loaded in this process. onCreate fills each one from preferences once,
     * using a default when the preference is also -1, so later screens reuse the cached value.
     */
    public static int
            fileOrder = -1,         // current directory order
            rvLayout = -1,          // row layout type
            copyMoveAction = -1,    // copy/move default action
            copyMoveAsk = -1,       // copy/move display alert
            mediaAutoPlay = -1,     // simple player auto play
            showHidden = -1;        // show hidden files/folders

    public static boolean sharedFlag;
    public static String[] storageParents = new String[0];
    public static HashMap<String, String> sharedStrings = new HashMap<>();
    /**
     * Carries a file list to the search screen within the process. The key is a random double sent
     * as the array_db_token extra, and the search screen removes the entry after reading it.
     */
    public static HashMap<Double, Object> arrayDbStore = new HashMap<>();
    /**
     * -1 marks a dimension not yet read from resources; onCreate loads each one once per process.
     */
    public static int gridWidth = -1, marginSize = -1, cellWidth = -1, cellHeight = -1;
    /**
     * Static, so the last screen that runs computeColumnWidth sets it for all screens.
     */
    public static int columnWidth = 0;

    // Reference tree objects
    public FileListAdapter browser;
    public LinearLayout pasteBar;

    // Views
    public LinearLayout copyButton, cutButton, selectAllButton, pasteButton, newFolderButton, cancelButton;

    // Global variables
    public boolean scrollEnabled = true, destroyed;
    /**
     * Null for a screen opened directly. Otherwise it supplies the initial file list, the database
     * file list for search, and which home and new-folder controls to hide.
     */
    public ListingState launchState;
    /**
     * -1 means the clipboard holds a copy. A cut stores the browser's listingNumber here, which
     * makes paste move instead of copy and lets cancel release the marks only while that same
     * listing is shown.
     */
    public int clipboardIndex = -1;
    /**
     * lastShowHidden snapshots showHidden so onResume can detect a later change. sortOrder and
     * layoutType are this screen's own copies of the static fileOrder and rvLayout.
     */
    public int lastShowHidden = 0, sortOrder = -1, layoutType = -1;

    // Views
    public CoordinatorLayout mainLayout;
    public TextView infoText;
    public TextView warningText;
    public HorizontalScrollView pathScroll;
    public RecyclerView recyclerView;
    public Menu optionsMenu;
    public ProgressBar loadingBar;
    public ScrollTouchListener scrollTouchListener;

    // Parameter variables
    public String pendingSearchPath;
    public String searchData;
    public String initialPath;

    public static boolean glideConfigured;

    // Other variables
    public AdView adView;

    /**
     * Launch options that must be in place before onCreate runs; the search subclass sets
     * searchMode and an empty listFiles.
     */
    public static class ListingState {

        public ArrayList<File> dbFiles;
        public ArrayList<File> listFiles;

        public boolean hideHomeButton;

        public boolean hideNewFolder;

        public boolean searchMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Configure the image loader only once
        if (!glideConfigured) {
            glideConfigured = true;
            c.b(this).d(f.b.a.h.HIGH);
        }

        FileOpener.setupActivity(this);

        // Activity parameters
        Intent intent = getIntent();
        // dir_path is both the first folder listed and the target of the storage home button. When
        // intent_label_info is false, infoText is never bound and stays null.
        initialPath = intent.getStringExtra("dir_path");
        boolean showDirInfo = intent.getBooleanExtra("intent_label_info", false);

        // Activity global variables
        setContentView(R.layout.fileqwert_activity_qw);

        // AdMob
        AdManager manager = DownloadState.adManager;
        if (manager != null) {
            adView = AdManager.createBanner(this, "smart", manager);
            if (adView != null) {
                AdManager.attachBanner(this, findViewById(R.id.ads_container), "smart", adView);
            }
            manager.attachActivity(this);
        }

        // Assign view variables
        if (showDirInfo) {
            infoText = findViewById(R.id.lxfm_act_info);
        }
        warningText = findViewById(R.id.lxfm_fol_act_warning);

        // Load dimensions only once
        if (marginSize == -1) {
            marginSize = getResources().getDimensionPixelSize(R.dimen.lxfm_margin);
        }
        if (gridWidth == -1) {
            gridWidth = getResources().getDimensionPixelSize(R.dimen.lxfm_rv_grid_width);
        }
        if (cellWidth == -1) {
            cellWidth = getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cwidth);
        }
        if (cellHeight == -1) {
            cellHeight = getResources().getDimensionPixelSize(R.dimen.lxfm_rv_cheight);
        }

        // Setup Views
        mainLayout = findViewById(R.id.lxfm_fol_act_main_layout);
        loadingBar = findViewById(R.id.lxfm_fol_act_load);
        pathScroll = findViewById(R.id.lxfm_fol_act_sto_sv);
        recyclerView = findViewById(R.id.lxfm_folder_activity_rv);
        pasteBar = findViewById(R.id.lxfm_cp_cont);
        copyButton = findViewById(R.id.lxfm_cp_copy);
        cutButton = findViewById(R.id.lxfm_cp_cut);
        selectAllButton = findViewById(R.id.lxfm_cp_select_all);
        pasteButton = findViewById(R.id.lxfm_cp_paste);
        newFolderButton = findViewById(R.id.lxfm_cp_new_folder);
        cancelButton = findViewById(R.id.lxfm_cp_cancel);
        ImageButton homeButton = findViewById(R.id.lxfm_fol_act_home_btn);

        // Hide the storage home button if requested
        if (launchState != null && launchState.hideHomeButton) {
            homeButton.setVisibility(View.GONE);
            ImageView actionThis = findViewById(R.id.lxfm_fol_act_action_this);
            ((LinearLayout.LayoutParams) actionThis.getLayoutParams()).leftMargin = marginSize;
        }

        // Setup Toolbar
        Toolbar toolbar = findViewById(R.id.lxfm_folder_activity_toolbar);
        u(toolbar);
        e.b.c.a actionBar = q();
        actionBar.o("Files");
        actionBar.m(true);

        // Setup RecyclerView Scroller
        if (scrollEnabled) {
            LinearLayout mainScrollerLy = findViewById(R.id.lxfm_fol_act_rv_scroller);
            scrollTouchListener = new ScrollTouchListener(recyclerView, mainScrollerLy);
            mainScrollerLy.setOnTouchListener(scrollTouchListener);
        }

        // Load settings
        if (fileOrder == -1 && (fileOrder = DownloadHelper.intPref(this, "file_order_key", -1)) == -1) {
            fileOrder = 0;
        }
        sortOrder = fileOrder;
        if (copyMoveAction == -1 && (copyMoveAction = DownloadHelper.intPref(this, "copy_move", -1)) == -1) {
            copyMoveAction = 10;
        }
        if (copyMoveAsk == -1 && (copyMoveAsk = DownloadHelper.intPref(this, "copy_move_ask", -1)) == -1) {
            copyMoveAsk = 1;
        }
        if (mediaAutoPlay == -1 && (mediaAutoPlay = DownloadHelper.intPref(this, "sp_media_auto", -1)) == -1) {
            mediaAutoPlay = 1;
        }
        if (showHidden == -1 && (showHidden = DownloadHelper.intPref(this, "show_hidden_key", -1)) == -1) {
            showHidden = 0;
        }
        lastShowHidden = showHidden;
        if (rvLayout == -1 && (rvLayout = DownloadHelper.intPref(this, "rv_layout", -1)) == -1) {
            rvLayout = 1;
        }
        layoutType = rvLayout;

        // Always create list layout
        if (this instanceof FileqwertFolderActivitySearchQw) {
            // This override comes before computeColumnWidth, so the search screen gets the list
            // multiplier of 0.7.
            layoutType = 1;
        }
        // Column width
        computeColumnWidth();

        // Create layout manager
        RecyclerView.LayoutManager layoutManager;
        // layoutType 1 builds a list; any other value, including 2 from the grid menu, builds a
        // grid whose span count is derived from gridWidth.
        if (layoutType == 1) {
            layoutManager = new LinearLayoutManager(1, false);
        } else {
            int spanCount = FileOpener.computeSpanCount(this, gridWidth);
            layoutManager = new GridLayoutManager(this, spanCount);
        }
        recyclerView.setLayoutManager(layoutManager);

        // Start listing the path
        String path = initialPath;
        // A path saved by onSaveInstanceState takes priority over dir_path, so a recreated screen
        // reopens the folder that was showing.
        if (savedInstanceState != null && savedInstanceState.getString("saved_instance_path") != null) {
            path = savedInstanceState.getString("saved_instance_path");
        }

        // Create list task
        ArrayList<File> paramFilesArray = launchState != null ? launchState.listFiles : null;
        // For a plain screen the file array is null; the search screen passes its empty list.
        ListingTask task = new ListingTask(this, path, paramFilesArray);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Resume ads if needed
        if (adView != null) {
            adView.resume();
        }
        // Refresh path
        String path = currentPath();
        // currentPath stays null until the pathScroll tag is set, so an early resume only resumes
        // the ad.
        if (path == null) {
            return;
        }

        // Re-compute column width once the layout type is set
        if (layoutType != -1) {
            computeColumnWidth();
        }
        // The storage list is not reloaded on resume, although the column width above is still
        // recomputed.
        if (path.equals(storageListPath)) return;

        // Reload the current folder when the hidden files setting changed
        boolean listingTaskLaunched = false, shouldRefresh = lastShowHidden != showHidden;
        if (shouldRefresh) {
            lastShowHidden = showHidden;
            if (launchState == null) {
                listingTaskLaunched = true;
            }
        }
        if (listingTaskLaunched) {
            FileUtils.navigate(browser, path, path, false, null);
        } else if (pendingSearchPath != null) {
            // Go to the clicked search result
            String pendingPath = pendingSearchPath;
            pendingSearchPath = null;
            FileUtils.navigate(browser, pendingPath, path, false, null);
        } else {
            // Otherwise just refresh the folder
            loadingBar.setVisibility(View.VISIBLE);
            new RefreshTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Returns to the dir_path folder, passing the current path as the one being left; it does
     * nothing while no path is shown.
     */
    public void storage_home(View v) {
        String path = currentPath();
        if (path == null) return;
        FileUtils.navigate(browser, initialPath, path, false, null);
    }

    /**
     * Drives the paste bar. Copy or cut collects the selection into browser.items and swaps the
     * buttons to paste, new folder and cancel. Paste starts FileOps.startCopyMove, and cancel
     * drops the collected items. All actions are ignored while the storage list is shown.
     */
    public void cp_click(View v) {

        String source = currentPath();
        if (source.equals(storageListPath)) return;
        // Copy/Cut
        switch (v.getId()) {
            case R.id.lxfm_cp_copy:
            case R.id.lxfm_cp_cut: {
                if (v.getId() == R.id.lxfm_cp_cut) {
                    // A cut needs write access to the source. On Lollipop and later, an unwritable
                    // path asks for SAF access and aborts if no uri comes back; below Lollipop the
                    // cut goes ahead.
                    if (!SafUtils.canWriteToPath(source) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && SafUtils.requestSafAccess(this, source, false, false) == null) {
                        return;
                    }
                    clipboardIndex = browser.listingNumber;
                }
                // Setup view
                copyButton.setVisibility(View.GONE);
                cutButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                pasteButton.setVisibility(View.VISIBLE);
                newFolderButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                browser.items = FileUtils.collectItems(browser, null, -1);
                // Cut: mark the clipboard files and keep the scroll position
                if (clipboardIndex != -1) {
                    Parcelable layoutManagerState = recyclerView.getLayoutManager().onSaveInstanceState();
                    FileUtils.restoreItems(browser, browser.items);
                    FileOpener.refreshSelection(browser);
                    if (browser.viewMode == 0) {
                        browser.scrollStates.put(currentPath(), layoutManagerState);
                    }
                }
                e.b.g.a actionMode = browser.actionMode;
                if (actionMode != null) {
                    actionMode.c();
                }
            }
            break;
            case R.id.lxfm_cp_select_all: {
                FileOpener.selectAll(browser);
            }
            break;
            case R.id.lxfm_cp_paste:
            case R.id.lxfm_cp_cancel: {
                if (v.getId() == R.id.lxfm_cp_paste) {
                    // Destination path, SAF if possible
                    Uri uri = null;
                    // Paste writes into the current folder. When that folder can't be written
                    // directly on Lollipop and later, the SAF uri is passed to the copy job. A
                    // null uri breaks out of the switch before the bar is hidden, so the bar stays
                    // open.
                    if (!SafUtils.canWriteToPath(source) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        uri = SafUtils.requestSafAccess(this, source, false, false);
                        if (uri == null) {
                            break;
                        }
                    }
                    // Start worker thread
                    String label = clipboardIndex != -1 ? "cp_move" : "cp_copy";
                    FileOps.startCopyMove(new File(source), browser, label, copyMoveAsk, uri);
                } else {
                    // Release all selection before clearing
                    if (clipboardIndex == browser.listingNumber) {
                        FileUtils.releaseClipboard(browser, browser.items);
                        FileOpener.refreshSelection(browser);
                    }
                    browser.items = null;
                }
                // Hide action buttons
                pasteBar.setVisibility(View.GONE);
            }
            break;
            case R.id.lxfm_cp_new_folder: {
                DownloadDialog.showNewFolderDialog(this, null, source, null);
            }
            break;
        }
    }

    public String currentAbsolutePath() {
        String path = currentPath();
        // Returns null for the storage list or any tag not starting with "/"; for example
        // "/sdcard/Download" is returned as is.
        return path == null || !path.startsWith("/") ? null : path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 10 is the search screen started from the options menu; request 42 carries a
            // SAF tree uri.
            if (requestCode == 10) {
                searchData = data.getStringExtra("search_data");
                pendingSearchPath = data.getStringExtra("search_click");
            } else if (requestCode == 42) {
                Uri uri = data.getData();
                if (uri != null) {
                    String storageRoot = DocumentsContract.getTreeDocumentId(uri);
                    // Check storage root
                    if (storageRoot.endsWith(":")) {
                        for (String root : SafUtils.storageRoots) {
                            String lowerRoot = root.toLowerCase().trim();
                            int keyHashCode = lowerRoot.hashCode();
                            if (keyHashCode == SafUtils.pendingSafHash) {
                                // Only the read and write grant bits returned with the result are
                                // kept.
                                int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                getContentResolver().takePersistableUriPermission(uri, takeFlags);
                                // Save the tree uri for this storage
                                String rootUri = uri.toString();
                                String key = "saf_key" + keyHashCode;
                                DownloadHelper.stringPref(this, key, rootUri);
                                break;
                            }
                        }
                    } else {
                        AppUtils.showAlert(this, "Error", "Please select the root directory.");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void computeColumnWidth() {
        double multiplier;
        if (layoutType == 1) {
            multiplier = 0.7;
        } else {
            multiplier = 0.5;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Example: densityDpi 480 gives 480*50*0.7 = 16800 for list (layoutType 1) and 480*50*0.5
        // = 12000 for grid. The int cast drops any fraction.
        columnWidth = (int) (densityDpi * 50 * multiplier);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuId = item.getItemId();
        // While no path is shown, most actions return false and do nothing. On the storage list
        // they show the unsupported alert and return false.
        String oldPath = currentPath();
        switch (menuId) {
            case android.R.id.home: {
                finish();
                return true;
            }
            case R.id.lxfm_fol_act_menu_cnew: {
                if (oldPath == null) return false;
                if (oldPath.equals(storageListPath)) {
                    showUnsupportedAlert(this);
                    return false;
                }
                File oldFile = new File(oldPath);
                // A path that does not exist on disk gets an alert instead of the new-folder
                // dialog.
                if (!oldFile.exists()) {
                    AppUtils.showAlert(this, null, "You can't create folder in this directory");
                    return true;
                }
                DownloadDialog.showNewFolderDialog(this, null, oldPath, null);
                return true;
            }
            case R.id.lxfm_fol_act_menu_sort: {
                // Check initial values
                if (oldPath == null) return false;
                if (oldPath.equals(storageListPath)) {
                    showUnsupportedAlert(this);
                    return false;
                }
                // Show the sort popup
                View v = findViewById(R.id.lxfm_fol_act_menu_settings);
                p0 popup = new p0(this, v);
                new f_2(popup.a).inflate(R.menu.fileqwert_sort_activity_qw, popup.b);
                // Item 0 is checked for sortOrder 0 and for any value other than 1 or 2.
                int checkedItemId = 0;
                if (sortOrder == 1) checkedItemId = 1;
                else if (sortOrder == 2) checkedItemId = 2;
                popup.b.getItem(checkedItemId).setChecked(true);

                // The listener receives the path as it was when the popup opened.
                popup.e = new SortMenuListener(this, oldPath);
                if (!popup.d.f()) {
                    throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                } else return true;
            }
            case R.id.lxfm_fol_act_menu_search: {
                if (oldPath == null) return false;
                if (oldPath.equals(storageListPath)) {
                    showUnsupportedAlert(this);
                    return false;
                }
                Intent intent = new Intent(this, FileqwertFolderActivitySearchQw.class);
                intent.putExtra("dir_path", oldPath);
                // The search screen creates its searchDataMap only when this extra is non-null, so
                // passing it turns on returning search data.
                intent.putExtra("search_data", "random string");
                // Hand the database files over through a static map
                if (launchState != null && launchState.dbFiles != null) {
                    double token = Math.random();
                    arrayDbStore.put(token, launchState.dbFiles);
                    intent.putExtra("array_db_token", token);
                }
                // Request code 10 sends the result to the search branch of onActivityResult.
                startActivityForResult(intent, 10);
                return true;
            }
            case R.id.lxfm_fol_act_menu_select_all: {
                if (oldPath == null) return false;
                if (oldPath.equals(storageListPath)) {
                    showUnsupportedAlert(this);
                    return false;
                }
                FileOpener.selectAll(browser);
                return true;
            }
            case R.id.lxfm_fol_act_menu_settings: {
                startActivity(new Intent(this, FileqwertFolderActivitySettingsQw.class));
                return true;
            }
            case R.id.lxfm_fol_act_menu_grid:
            case R.id.lxfm_fol_act_menu_list: {
                if (oldPath == null) return false;
                // Check initial values
                if (oldPath.equals(storageListPath)) {
                    showUnsupportedAlert(this);
                    return false;
                }
                // Swap the grid/list menu items
                item.setVisible(false);
                optionsMenu.findItem(menuId == R.id.lxfm_fol_act_menu_grid ? R.id.lxfm_fol_act_menu_list
                        : R.id.lxfm_fol_act_menu_grid).setVisible(true);
                if (scrollTouchListener != null) {
                    scrollTouchListener.reset();
                }
                RecyclerView.LayoutManager layoutManager;
                // The old manager's state is captured before the swap and restored into the new
                // one after browser.observer.b(), so the scroll position survives the switch.
                Parcelable restoredState = recyclerView.getLayoutManager().onSaveInstanceState();
                if (menuId == R.id.lxfm_fol_act_menu_list) {
                    // layoutType must be set before computeColumnWidth so the matching multiplier
                    // is used.
                    layoutType = 1;
                    computeColumnWidth();
                    layoutManager = new LinearLayoutManager(1, false);
                } else {
                    layoutType = 2;
                    computeColumnWidth();
                    int spanCount = FileOpener.computeSpanCount(this, gridWidth);
                    layoutManager = new GridLayoutManager(this, spanCount);
                }
                recyclerView.setLayoutManager(layoutManager);
                browser.observer.b();
                layoutManager.onRestoreInstanceState(restoredState);
                // Updating the static lets screens created later in this process open in the
                // chosen layout.
                rvLayout = layoutType;
                DownloadHelper.intPref(this, "rv_layout", menuId == R.id.lxfm_fol_act_menu_list ? 1 : 2);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.fileqwert_activity_qw, menu);
        optionsMenu = menu;
        // Find proper layout menu
        MenuItem menuItem = menu.findItem(layoutType == 1 ? R.id.lxfm_fol_act_menu_list
                : R.id.lxfm_fol_act_menu_grid);
        menuItem.setVisible(false);
        // Also hide "create folder" button if needed
        ListingState state = launchState;
        if (state != null && state.hideNewFolder) {
            menu.findItem(R.id.lxfm_fol_act_menu_cnew).setVisible(false);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only absolute paths are saved. For the storage list nothing is written, and onCreate
        // falls back to dir_path.
        String path = currentAbsolutePath();
        if (path != null) {
            outState.putString("saved_instance_path", currentPath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Navigate up on back button press
        boolean performed = false;
        String oldPath = currentPath();
        // Back goes to the parent folder, or to the storage list when the parent is one of
        // storageParents. For example, with storageParents holding "/storage/emulated", back from
        // "/storage/emulated/0" shows the storage list. On the storage list, or at "/" where
        // getParent is null, the default back behaviour runs.
        if (oldPath != null && !oldPath.equals(storageListPath)) {
            File file = new File(oldPath);
            String parent = file.getParent();
            if (parent != null) {
                String target = parent;
                if (storageParents.length > 0) {
                    for (String s : storageParents) {
                        if (parent.equals(s)) {
                            target = storageListPath;
                            break;
                        }
                    }
                }
                performed = true;
                FileUtils.navigate(browser, target, oldPath, false, null);
            }
        }
        // Nothing to navigate up to, use the default back behaviour
        if (!performed) {
            super.onBackPressed();
        }
    }

    public static void showUnsupportedAlert(Context context) {
        AppUtils.showAlert(context, "Alert", "This operation is not supported on" +
                " the current directory.");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener is null when scrolling is disabled, as in the search screen.
        if (scrollTouchListener != null) {
            scrollTouchListener.reset();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void updateWarningVisibility() {
        // Show warning when necessary
        if (!(FileqwertFolderActivityQw.this instanceof FileqwertFolderActivitySearchQw)) {
            // Not shown in search view
            String path = currentAbsolutePath();
            if (path != null) {
                // Case-insensitive. At least one character must precede "/Android/data/", and the
                // trailing .* also matches subfolders, e.g.
                // "/storage/emulated/0/Android/data/brivelin.app.lee/files".
                if (path.matches("(?i).+/Android/data/brivelin.app.lee.*")) {
                    warningText.setVisibility(View.VISIBLE);
                } else {
                    warningText.setVisibility(View.GONE);
                }
            }
        }
    }

    public String currentPath() {
        // The folder on screen is kept as the tag of pathScroll, which this class never sets. The
        // result is null when the view isn't bound yet or the tag is unset.
        return pathScroll != null ? (String) pathScroll.getTag() : null;
    }
}
