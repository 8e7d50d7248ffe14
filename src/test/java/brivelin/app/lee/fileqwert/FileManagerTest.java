/*
 * Tests the file manager screen, FileqwertFolderActivityQw, under Robolectric. The tests work on
 * real files in the app's save folder. They open the screen as MainActivity's Folder item does and
 * wait for the background listing by polling currentPath. They then drive rows, the options menu,
 * the paste bar and dialogs, and check the disk, the listed items, the saved preferences and the
 * intents started. The static settings are reset before and after each test, so one test's choices
 * never reach another. Some tests start the host's ffmpeg and mkfifo, so those tools must be
 * installed.
 */
package brivelin.app.lee.fileqwert;

import static brivelin.app.lee.fileqwert.FileqwertFolderActivityQw.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.download.FileUtils;
import app.download.util.DownloadHelper;
import app.files.task.FileItem;
import app.files.task.SafUtils;
import brivelin.app.lee.MainActivity;
import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;
import brivelin.app.lee.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File home;
    private ActivityController<FileqwertFolderActivityQw> controller;
    private FileqwertFolderActivityQw activity;

    @Before
    public void setUp() {
        // One chained assignment sets every static setting to -1, the same value pref() returns
        // for a missing key; the storage list path and SafUtils.storageRoots are cleared too.
        fileOrder = rvLayout = copyMoveAction = copyMoveAsk = mediaAutoPlay = showHidden = -1;
        storageListPath = null;
        SafUtils.storageRoots = null;
        // The home folder comes from MainActivity.getSaveLocation, so opening the screen lands
        // where the app saves downloads.
        home = new File(MainActivity.getSaveLocation(app));
    }

    @After
    public void tearDown() {
        // Reuses setUp so the static settings a test changed do not outlive it.
        setUp();
    }

    /** Opens the folder screen as MainActivity's Folder item does, and waits for the listing. */
    private void open() {
        Intent intent = new Intent(app, FileqwertFolderActivityQw.class)
                .putExtra("dir_path", home.getAbsolutePath()).putExtra("intent_label_info", true);
        controller = Robolectric.buildActivity(FileqwertFolderActivityQw.class, intent).setup();
        activity = controller.get();
        listed(home.getAbsolutePath());
    }

    private void listed(String path) {
        // Listing runs in the background, so the current path only matches once it is done; the
        // test fails after 5 s.
        until(() -> path.equals(activity.currentPath()));
    }

    private void go(File dir) {
        // Navigates the browser directly, as tapping a folder would, then waits for that listing.
        FileUtils.navigate(activity.browser, dir.getAbsolutePath(), activity.currentPath(), false, null);
        listed(dir.getAbsolutePath());
    }

    private static void until(BooleanSupplier condition) {
        assertTrue(TestApp.idleUntil(condition, 5000));
    }

    private void bar(View button) {
        activity.cp_click(button);
    }

    private int pref(String key) {
        // Reads an int preference, giving -1 when it was never stored.
        return DownloadHelper.intPref(app, key, -1);
    }

    private static void idle() {
        // The condition holds at once, so this is a single pass of the looper.
        TestApp.idleUntil(() -> true, 0);
    }

    private static ArrayList<String> names(FileqwertFolderActivityQw screen) {
        ArrayList<String> names = new ArrayList<>();
        for (FileItem item : screen.browser.list) names.add(item.file.getName());
        return names;
    }

    /** The row of this name, in list layout. */
    private static View row(FileqwertFolderActivityQw screen, String name) {
        // The position in browser.list is used as the child index, which only holds while every
        // row is laid out; the tests keep folders small for that.
        return ((ViewGroup) screen.recyclerView.getChildAt(0)).getChildAt(names(screen).indexOf(name));
    }

    private static File make(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static String alert() {
        // The dialog is shown by a posted step, so the looper is idled first; String.valueOf turns
        // a missing message into text rather than throwing.
        idle();
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private String title() {
        return activity.browser.actionMode.mode.getTitle().toString();
    }

    private void select(String... names) {
        // A long press starts selection mode with the first name, and plain taps then add the
        // rest; the list must be in list layout for row() to find them.
        row(activity, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) row(activity, names[i]).performClick();
        idle();
    }

    /** Waits until the latest dialog, the batch's progress dialog, closes. */
    private static void batchDone() {
        // Must run right after the batch starts, while the progress dialog is still the latest
        // dialog.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        until(() -> !progress.isShowing());
    }

    private void newFolder(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs the app
    public void browseListsEntersGoesBackHomeAndThroughTheStorageList() throws Exception {
        File sub = new File(home, "b-dir");
        make(sub, "inner.txt", "x");
        make(home, "a.txt", "x");
        // A dot file, which must not be listed while showing hidden files is off.
        make(home, ".hidden", "x");
        // ffmpeg writes a real 64x64 PNG, so the screen has a picture to decode for its thumbnail;
        // a non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=64x64",
                "-frames:v", "1", new File(home, "c.png").getPath()).start().waitFor());
        open();
        // Folders come before files, and the dot file is left out.
        assertEquals(Arrays.asList("b-dir", "a.txt", "c.png"), names(activity));
        assertFalse(activity.loadingBar.isShown());
        assertFalse(activity.warningText.isShown());
        // The counts leave out the hidden file: one folder, two files.
        assertEquals("1 folders, 2 files", activity.infoText.getText().toString());
        ViewGroup crumbs = (ViewGroup) activity.pathScroll.getChildAt(0);
        // The last breadcrumb names the home folder.
        assertEquals("› HD FB Downloader", ((TextView) crumbs.getChildAt(crumbs.getChildCount() - 1)).getText().toString());
        ImageView folderIcon = row(activity, "b-dir").findViewById(R.id.lxfm_rv_icon);
        assertEquals(R.drawable.lxfm_ic_folder, shadowOf(folderIcon.getDrawable()).getCreatedFromResId());
        // The decoded picture, not the type icon (a resource).
        ImageView thumb = row(activity, "c.png").findViewById(R.id.lxfm_rv_icon);
        // The thumbnail decodes in the background; a BitmapDrawable not made from a resource id
        // means the picture replaced the placeholder.
        until(() -> thumb.getDrawable() instanceof BitmapDrawable && shadowOf(thumb.getDrawable()).getCreatedFromResId() == 0);

        row(activity, "b-dir").performClick();
        listed(sub.getAbsolutePath());
        go(app.getExternalFilesDir(null));
        // The app's private files folder shows the warning text.
        assertTrue(activity.warningText.isShown());
        activity.storage_home(null);
        listed(home.getAbsolutePath());
        String root = SafUtils.storageRoots[0];
        activity.onBackPressed();
        // Back from home goes to its parent, Download under the first storage root, and then to
        // the root itself.
        listed(new File(root, "Download").getAbsolutePath());
        activity.onBackPressed();
        listed(root);
        // Back at a storage root goes to the storage list.
        activity.onBackPressed();
        listed(storageListPath);
        // The storage list puts the first root first; tapping the second root's entry opens that
        // root.
        assertEquals(SafUtils.storageRoots[0], activity.browser.list.get(0).file.getPath());
        row(activity, new File(SafUtils.storageRoots[1]).getName()).performClick();
        listed(SafUtils.storageRoots[1]);
        activity.onBackPressed();
        listed(storageListPath);
        activity.onBackPressed();
        // Back from the storage list finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingAFileUsesThePlayerTheViewerOrAnotherApp() throws Exception {
        make(home, "clip.mp4", "x");
        make(home, "photo.jpg", "x");
        make(home, "notes.txt", "x");
        open();
        row(activity, "clip.mp4").performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewExoAct.class.getName(), player.getComponent().getClassName());
        // A video goes to the in-built player, with its path under intent_file.
        assertEquals(new File(home, "clip.mp4").getPath(), player.getStringExtra("intent_file"));
        row(activity, "photo.jpg").performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The intent started for a picture is fed to the in-built image viewer, which must show
        // the file's name.
        Activity image = Robolectric.buildActivity(FileqwertFolderActivityImageViewerQw.class, viewer).setup().get();
        assertEquals("photo.jpg", ((TextView) image.findViewById(R.id.lxfm_img_name)).getText().toString());

        row(activity, "notes.txt").performClick();
        // A text file with no app to open it shows this alert rather than starting anything.
        assertEquals("No application found that can open this type of file", alert());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("image/*");
        filter.addDataScheme("content");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("x.viewer", "x.viewer.A");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        // 2 is the value the settings screen's player box stores; with it, the picture goes to the
        // registered app by ACTION_VIEW instead of the in-built viewer.
        mediaAutoPlay = 2;
        row(activity, "photo.jpg").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The content URI's path equals the file path, and the type is taken from the .jpg
        // extension.
        assertEquals(new File(home, "photo.jpg").getPath(), view.getData().getPath());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void gridSwitchesTheLayoutKeepsThePlaceAndIsRemembered() throws Exception {
        // Sixty files, 10.txt to 69.txt, so the list is long enough to scroll.
        for (int i = 10; i < 70; i++) make(home, i + ".txt", "x");
        open();
        // k0 is called on the recycler view with 40 before the switch.
        activity.recyclerView.k0(40);
        idle();
        menu(R.id.lxfm_fol_act_menu_grid);
        assertTrue(activity.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        idle();
        // The grid opens at the row that holds the first row the list showed.
        int first = ((Bundle) activity.recyclerView.getLayoutManager().onSaveInstanceState()).getInt("position");
        // The grid's start position must lie between 31 and 40, so the row the list showed stays
        // in view.
        assertTrue(first + "", first > 30 && first <= 40);
        // Grid layout is stored as 2 under rv_layout.
        assertEquals(2, pref("rv_layout"));
    }

    @Test
    public void sortOrdersByTheChosenKeyAndRemembersIt() throws Exception {
        // The sizes are 3, 1 and 2 bytes, so the size order checked below, a, c, b, is largest
        // first.
        make(home, "a.txt", "xxx");
        make(home, "b.txt", "x");
        make(home, "c.txt", "xx");
        open();
        menu(R.id.lxfm_fol_act_menu_sort);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first sort choice starts out checked.
        assertTrue(popup.getMenu().getItem(0).isChecked());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        until(() -> names(activity).equals(Arrays.asList("a.txt", "c.txt", "b.txt")));
        // The choice is stored as 2 under file_order_key and shows checked the next time the menu
        // opens.
        assertEquals(2, pref("file_order_key"));
        menu(R.id.lxfm_fol_act_menu_sort);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2).isChecked());
    }

    @Test
    public void newFolderIsCreatedHighlightedAndBadNamesAreRefused() throws Exception {
        make(home, "a.txt", "x");
        open();
        menu(R.id.lxfm_fol_act_menu_cnew);
        newFolder("fresh");
        assertTrue(new File(home, "fresh").isDirectory());
        // The new folder is created on disk, listed first and highlighted.
        assertEquals("fresh", names(activity).get(0));
        assertTrue(activity.browser.list.get(0).highlighted);
        menu(R.id.lxfm_fol_act_menu_cnew);
        newFolder("a.txt");
        // A name already taken, by a file here, is refused with this alert.
        assertEquals("A file or folder with this name already exists.", alert());
        menu(R.id.lxfm_fol_act_menu_cnew);
        newFolder(" ");
        // A name that is only blank space is refused.
        assertEquals("Please enter a folder name.", alert());
        new File(home, "fresh").delete();
        new File(home, "a.txt").delete();
        // Once the home folder itself is deleted, the menu item refuses at once.
        home.delete();
        menu(R.id.lxfm_fol_act_menu_cnew);
        assertEquals("You can't create folder in this directory", alert());
    }

    @Test
    public void longPressSelectsTapsToggleSelectAllAndFinishClears() throws Exception {
        make(home, "a.txt", "x");
        make(home, "b.txt", "x");
        make(home, "c.txt", "x");
        open();
        select("a.txt");
        assertEquals("1 selected", title());
        // The paste bar appears with Copy but not Paste, since nothing is on the clipboard yet.
        assertTrue(activity.pasteBar.isShown());
        assertTrue(activity.copyButton.isShown());
        assertFalse(activity.pasteButton.isShown());
        row(activity, "b.txt").performClick();
        assertEquals("2 selected", title());
        // A tap on a selected row deselects it.
        row(activity, "b.txt").performClick();
        assertEquals("1 selected", title());
        menu(R.id.lxfm_fol_act_menu_select_all);
        assertEquals("3 selected", title());
        row(activity, "c.txt").performClick();
        // After c.txt is tapped off, the bar's select-all button brings the count back to 3.
        bar(activity.selectAllButton);
        assertEquals("3 selected", title());
        activity.browser.actionMode.c();
        idle();
        assertNull(activity.browser.actionMode);
        assertFalse(activity.browser.list.get(0).selected);
        assertFalse(activity.pasteBar.isShown());
    }

    @Test
    public void copyAsksTheConflictChoiceThenCutMovesWithTheSavedOneButNotIntoItsOwnFolder() throws Exception {
        // src holds a.txt ("new") and d/in.txt, and dst already holds its own a.txt ("old"), so
        // pasting a.txt into dst collides.
        File src = new File(home, "src"), dst = new File(home, "dst");
        make(src, "a.txt", "new");
        make(new File(src, "d"), "in.txt", "x");
        make(dst, "a.txt", "old");
        open();
        go(src);
        select("a.txt", "d");
        bar(activity.copyButton);
        idle();
        assertTrue(activity.pasteButton.isShown());
        go(dst);
        bar(activity.pasteButton);
        // Confirm gets its handler when the dialog is shown.
        idle();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Keep is chosen and ask is toggled, so the choice is saved and not asked again; keeping
        // both writes the copy as a(1).txt.
        options.findViewById(R.id.lxfm_fol_act_cm_keep).performClick();
        options.findViewById(R.id.lxfm_fol_act_cm_ask).performClick();
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        batchDone();
        assertEquals("new", read(new File(dst, "a(1).txt")));
        assertTrue(new File(dst, "d/in.txt").exists());
        assertTrue(activity.browser.list.get(0).highlighted);
        // The saved choice is 1 under copy_move, and the whole folder d is copied with its
        // contents.
        assertEquals(1, pref("copy_move"));

        select("a(1).txt");
        bar(activity.cutButton);
        idle();
        // Cut rows are dimmed to half alpha.
        assertEquals(0.5f, row(activity, "a(1).txt").getAlpha(), 0);
        // A move into the folder the files are in moves nothing and keeps them on the clipboard.
        bar(activity.pasteButton);
        batchDone();
        assertTrue(activity.browser.list.get(names(activity).indexOf("a(1).txt")).cut);
        assertTrue(activity.pasteBar.isShown());
        go(src);
        bar(activity.pasteButton);
        batchDone();
        // Pasting in src moves a(1).txt out of dst, using the saved choice without asking.
        assertFalse(new File(dst, "a(1).txt").exists());
        assertEquals("new", read(new File(src, "a(1).txt")));
        assertTrue(names(activity).contains("a(1).txt"));

        select("a.txt");
        bar(activity.copyButton);
        // A new folder can be made from the paste bar while a copy is pending.
        bar(activity.newFolderButton);
        newFolder("made");
        assertTrue(new File(src, "made").isDirectory());
        bar(activity.cancelButton);
        // Cancel empties the clipboard items and hides the bar.
        assertNull(activity.browser.items);
        assertFalse(activity.pasteBar.isShown());
    }

    @Test
    public void conflictChoicesReplaceKeepBothWithTheNextNumberOrSkipAndCancelStopsTheBatch() throws Exception {
        // With asking off, each pass uses copyMoveAction alone: 0 replaces, 1 keeps both, 2 skips.
        copyMoveAsk = 0;
        File dst = new File(home, "dst");
        make(dst, "p(2).txt", "x");
        make(home, "p(1).txt", "new");
        open();
        for (int mode = 0; mode < 3; mode++) {
            copyMoveAction = mode;
            make(dst, "p(1).txt", "old");
            go(home);
            select("p(1).txt");
            bar(activity.copyButton);
            go(dst);
            bar(activity.pasteButton);
            batchDone();
            assertEquals(mode == 0 ? "new" : "old", read(new File(dst, "p(1).txt")));
            // dst already has p(1) and p(2), so keep-both takes the next free number, p(3);
            // deleting it resets dst for the next pass.
            assertEquals(mode == 1, new File(dst, "p(3).txt").delete());
        }
        File fifo = new File(home, "a.fifo");
        // A named pipe blocks the copy while the worker opens it, which gives the test a moment to
        // cancel mid-batch.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        make(home, "z.txt", "x");
        go(home);
        select("a.fifo", "z.txt");
        bar(activity.copyButton);
        go(dst);
        bar(activity.pasteButton);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        TextView name = progress.findViewById(R.id.lxfm_prog_name);
        // The worker is opening the pipe, where it waits until the test writes to it.
        until(() -> "a.fifo".contentEquals(name.getText()));
        // Cancel is pressed while the worker waits on the pipe; writing to it afterwards releases
        // the worker.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Files.write(fifo.toPath(), "data".getBytes());
        Thread.sleep(1000);
        idle();
        // dst still holds only p(1).txt and p(2).txt, so after cancel neither the pipe nor z.txt
        // was copied.
        assertEquals(2, dst.list().length);
    }

    @Test
    public void copyProgressCountsEachDoneFileOnce() throws Exception {
        copyMoveAsk = 0;
        copyMoveAction = 1;
        File dst = new File(home, "dst");
        dst.mkdirs();
        // new char[1000] is 1000 NUL characters, which encode to 1000 bytes.
        make(home, "1.txt", new String(new char[1000]));
        File fifo = new File(home, "2.fifo");
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        make(home, "3.txt", new String(new char[1000]));
        open();
        select("1.txt", "2.fifo", "3.txt");
        bar(activity.copyButton);
        go(dst);
        bar(activity.pasteButton);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = progress.findViewById(R.id.lxfm_prog_text);
        // The worker waits at the pipe with 1.txt done, until the test writes to it.
        until(() -> text.getText().length() > 0);
        // The pipe counts 0 bytes, so the total is 1000 + 0 + 1000 = 2000; with 1.txt done,
        // 1000/2000 gives "50% | 1.00 kB/2.00 kB". A file counted twice would show 100%.
        assertEquals("50% | 1.00 kB/2.00 kB", text.getText().toString());
        Files.write(fifo.toPath(), "data".getBytes());
        until(() -> !progress.isShowing());
    }

    @Test
    public void aFailedPasteIntoTheFolderOnScreenShowsTheSummary() throws Exception {
        copyMoveAsk = 0;
        copyMoveAction = 1;
        File d = new File(home, "d");
        make(d, "in.txt", "x");
        open();
        select("d");
        bar(activity.copyButton);
        // Pasting folder d into d itself fails, and the summary dialog appears over the folder on
        // screen.
        go(d);
        bar(activity.pasteButton);
        batchDone();
        idle();
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lxfm_cmd_dia_done_title);
        assertEquals("SOME ERROR OCCURED", title.getText().toString());
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndFoldersAndTheirRows() throws Exception {
        make(home, "a.txt", "x");
        make(home, "b.txt", "x");
        make(new File(home, "d"), "in.txt", "x");
        open();
        select("a.txt", "d");
        android.view.ActionMode mode = activity.browser.actionMode.mode;
        // The action mode's first menu item deletes the selection, folders included.
        activity.browser.onActionItemClicked(mode, mode.getMenu().getItem(0));
        batchDone();
        assertEquals(Arrays.asList("b.txt"), Arrays.asList(home.list()));
        assertEquals(Arrays.asList("b.txt"), names(activity));
        // Both the disk and the list are left with b.txt only, and the action mode ends.
        assertNull(activity.browser.actionMode);
    }

    @Test
    public void searchListsMatchesBelowTheFolderAndATapOpensTheFolderThatHoldsIt() throws Exception {
        File deep = new File(home, "x/y");
        make(deep, "Needle.txt", "x");
        make(home, "hay.txt", "x");
        // A hidden file that also matches, which must stay out of the results.
        make(home, ".needle", "x");
        open();
        menu(R.id.lxfm_fol_act_menu_search);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FileqwertFolderActivitySearchQw search = Robolectric.buildActivity(FileqwertFolderActivitySearchQw.class, intent).setup().get();
        search.searchView.setQuery("needle", false);
        // The match ignores case and searches subfolders, so "needle" finds x/y/Needle.txt.
        until(() -> names(search).equals(Arrays.asList("Needle.txt")));
        row(search, "Needle.txt").performClick();
        assertTrue(search.isFinishing());
        // The search result is handed back by hand; the pause and resume then make the folder
        // screen open the folder that holds the match.
        shadowOf(activity).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.pause().resume();
        listed(deep.getAbsolutePath());
    }

    @Test
    public void settingsStoreEachChoiceAndShowHiddenRelistsOnReturn() throws Exception {
        make(home, ".hidden", "x");
        open();
        // The dot file is the only entry, so the list starts empty.
        assertEquals(0, activity.browser.list.size());
        menu(R.id.lxfm_fol_act_menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FileqwertFolderActivitySettingsQw settings = Robolectric.buildActivity(FileqwertFolderActivitySettingsQw.class, intent).setup().get();
        settings.hiddenBox.performClick();
        settings.askBox.performClick();
        settings.playerBox.performClick();
        settings.findViewById(R.id.lxfm_set_none).performClick();
        // One tap each stores show_hidden_key 1, copy_move_ask 0, sp_media_auto 2 and copy_move 2.
        assertEquals(Arrays.asList(1, 0, 2, 2),
                Arrays.asList(pref("show_hidden_key"), pref("copy_move_ask"), pref("sp_media_auto"), pref("copy_move")));
        // On resume the screen picks up the hidden-files setting and lists the dot file.
        controller.pause().resume();
        until(() -> names(activity).equals(Arrays.asList(".hidden")));
    }

    @Test
    public void storageGrantOpensTheTreePickerAndKeepsThePickedRootTree() {
        open();
        String music = SafUtils.storageRoots[1] + "/Music";
        // With no grant for the second root yet, the call returns null and starts the document
        // tree picker.
        assertNull(SafUtils.requestSafAccess(activity, music, false, true));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // After the picker returns a tree with read and write grants, the same request (last
        // argument now false) returns that tree.
        assertEquals(tree, SafUtils.requestSafAccess(activity, music, false, false));
    }
}
