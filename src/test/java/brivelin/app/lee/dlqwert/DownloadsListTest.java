/*
 * Tests the downloads list screen, DlqwertActivityQw, under Robolectric. Each test seeds records
 * the way the engine saves them: state in preferences, the size under buildKey(id), and bytes at
 * buildFilePath(id, null). It then opens the screen and waits for its static handler. From there
 * it drives rows through their popup dialog, the options menu and handler messages. The checks
 * cover the shared DownloadManager.downloads map, files, preferences, the clipboard, notifications
 * and the intents or services started. setUp clears the static fields the tests change, so each
 * test starts from the same state.
 */
package brivelin.app.lee.dlqwert;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.ads.PromoHelper;
import app.download.DownloadManager;
import app.download.DownloadNotification;
import app.download.DownloadState;
import app.download.FxdlDownloader;
import app.download.InfoAdapter;
import app.download.util.DownloadHelper;

import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.R;
import brivelin.app.lee.TestApp;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application context = RuntimeEnvironment.getApplication();
    private DlqwertActivityQw list;

    @Before
    public void setUp() {
        // Cleared so no record from an earlier test stays in the map that record() reads.
        DownloadManager.downloads = null;
        // Points the download folder and the saved sp_save_loc setting at this test's temporary
        // folder, so every seeded file lives there and is removed with it.
        DownloadManager.downloadDir = tmp.getRoot().getPath();
        // Cleared so open() can tell when the new screen has set its own handler.
        DlqwertActivityQw.handler = null;
        DownloadHelper.stringPref(context, "sp_save_loc", DownloadManager.downloadDir);
        app.ads.DownloadState.mismatched = app.ads.DownloadState.fileVideo = null;
        FileqwertFolderActivityQw.mediaAutoPlay = -1;
    }

    /** Saved as the engine saves it, with bytes on disk. */
    private void saved(long id, String title, long size, int bytes) throws Exception {
        DownloadState state = new DownloadState();
        state.downloadId = id;
        state.title = title;
        state.url = "http://host.example/" + title;
        state.path = "http://page.example/";
        DownloadHelper.saveDownloadState(context, state);
        DownloadHelper.longPref(context, DownloadHelper.buildKey(id), size);
        Files.write(new File(FxdlDownloader.buildFilePath(id, null)).toPath(), new byte[bytes]);
    }

    private void open(Intent intent) {
        list = Robolectric.buildActivity(DlqwertActivityQw.class, intent).setup().get();
        // The static handler being set is the sign that the screen has loaded its records; the
        // test fails if that takes more than 5 s.
        assertTrue(TestApp.idleUntil(() -> DlqwertActivityQw.handler != null, 5000));
    }

    private static DownloadState record(long id) {
        return DownloadManager.downloads.get(id);
    }

    private static void send(int what, DownloadState state) {
        // The looper is idled so the handler has run before the next assertion.
        DlqwertActivityQw.handler.obtainMessage(what, state).sendToTarget();
        shadowOf(getMainLooper()).idle();
    }

    private View row(int i) {
        // The rows are the children of the recycler view's first child, so this only reaches rows
        // that are laid out; the few records here all are.
        return ((ViewGroup) list.recyclerView.getChildAt(0)).getChildAt(i);
    }

    private String text(int i, int view) {
        return ((TextView) row(i).findViewById(view)).getText().toString();
    }

    private void popup(int i, int button) {
        row(i).performClick();
        View view = ShadowDialog.getLatestDialog().findViewById(button);
        // The button must be visible, so each call also asserts that the popup offers that action
        // for the record's current state.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String alertText() {
        // Gives "title: message" of the latest alert, so one assertEquals checks both.
        return shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage();
    }

    private static void click(int button) {
        alert().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void notificationTapOpensTheSavedDownloads() throws Exception {
        saved(1000, "clip.mp4", 1000, 250);
        saved(2000, "photo.jpg", -1, 0);
        // A non-null empty map is set while the notification is built, and reset to null before
        // the screen opens.
        DownloadManager.downloads = new java.util.HashMap<>();
        DownloadNotification notification = new DownloadNotification(context);
        notification.setDownloadId(2000);
        // The notification's tap intent goes to DlqwertNotiActQw, which must finish at once and
        // start the list with intent_dl_id carrying the tapped id.
        Intent tap = shadowOf(notification.builder.a().contentIntent).getSavedIntent();
        DlqwertNotiActQw relay = Robolectric.buildActivity(DlqwertNotiActQw.class, tap).setup().get();
        assertTrue(relay.isFinishing());
        Intent next = shadowOf(relay).getNextStartedActivity();
        assertEquals(2000, next.getLongExtra("intent_dl_id", -1));
        DownloadManager.downloads = null;
        open(next);
        // 250 of 1000 bytes on disk shows as "250 B/1.00 kB", so 1000 bytes format as 1.00 kB; the
        // title is the record's title.
        assertEquals("clip.mp4: \u27a4 Click to download \u25cf 250 B/1.00 kB", text(0, R.id.fxdl_rv_title) + ": " + text(0, R.id.fxdl_rv_text));
        // A .jpg record gets the image icon even with an unknown size and no bytes.
        assertEquals(R.drawable.fxdl_ic_image_d, list.adapter.get(1).iconRes);
    }

    @Test
    public void popupCopiesShowsDetailsErrorsAndOpens() throws Exception {
        // The id is a millisecond timestamp that the details dialog shows as the Added value; the
        // hour and minute are matched with dots since they depend on the time zone.
        long day = 1699963200000L;
        saved(day, "clip.mp4", 1000, 0);
        saved(day + 1, "photo.jpg", -1, 0);
        open(null);
        // The summaries are set on the loaded records after opening, which is what makes the Error
        // entry appear in each popup.
        record(day).summary = "Error - IOException";
        record(day + 1).summary = "MISMATCHED_ERROR";
        popup(0, R.id.fxdl_rv_popup_copy);
        // Copy puts the record's url on the clipboard as a URI item.
        assertEquals("http://host.example/clip.mp4", context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getUri().toString());
        popup(0, R.id.fxdl_rv_popup_details);
        // The details dialog's InfoAdapter lines are joined with "|", and the record's fields plus
        // the type, size and save folder are matched in one pattern.
        String details = String.join("|", ((InfoAdapter) ((ListView) alert().findViewById(R.id.fxdl_info_lv)).getAdapter()).lines);
        assertTrue(details, details.matches("Name=clip.mp4\\|URL=http://host.example/clip.mp4\\|From=http://page.example/"
                + "\\|Type=video/mp4\\|Size=1.00 kB\\|Added=14 Nov 2023, ..:..\\|Save to=" + tmp.getRoot()));
        popup(0, R.id.fxdl_rv_popup_error);
        assertEquals("Error: Error - IOException", alertText());
        // For a MISMATCHED_ERROR summary, the popup shows the configured dialog's title and text
        // instead of the summary.
        app.ads.DownloadState.mismatched = PromoHelper.parseDialogConfig(new JSONObject("{title:'Interrupted',text:'Restart it'}"), 1, 4);
        popup(1, R.id.fxdl_rv_popup_error);
        assertEquals("Interrupted: Restart it", alertText());

        // Open: a finished video plays in the in-built player, after the config's entry when its prefix matches.
        record(day).subtitle = tmp.newFile("clip.mp4").getPath();
        popup(0, R.id.fxdl_rv_popup_open);
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(NewExoAct.class.getName(), player.getComponent().getClassName());
        // The player gets the finished file path stored in subtitle, under the extra intent_file.
        assertEquals(record(day).subtitle, player.getStringExtra("intent_file"));
        app.ads.DownloadState.fileVideo = PromoHelper.parseDialogConfig(new JSONObject("{title:'Play videos'}"), 1, 3);
        app.ads.DownloadState.fileVideo.prefixes = new ArrayList<>(Arrays.asList("video"));
        // With a fileVideo entry whose prefixes include "video", opening the mp4 first shows that
        // entry's dialog, and nothing is started until it is answered.
        popup(0, R.id.fxdl_rv_popup_open);
        assertEquals("Play videos", shadowOf(alert()).getTitle());
        assertNull(shadowOf(list).getNextStartedActivity());
        click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button of that dialog still goes on to the in-built player.
        assertEquals(NewExoAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupStartsAndRestarts() throws Exception {
        saved(1000, "a.mp4", 1000, 0);
        saved(2000, "b.mp4", 1000, 10);
        open(null);
        popup(0, R.id.fxdl_rv_popup_start);
        // Start hands the id to a service under intent_dl_id, and the row switches to
        // "Downloading..." at once.
        assertEquals(1000, shadowOf(context).getNextStartedService().getLongExtra("intent_dl_id", -1));
        assertEquals("Downloading...", text(0, R.id.fxdl_rv_text));
        record(1000).resumable = false;
        popup(1, R.id.fxdl_rv_popup_restart);
        // Restart deletes the partly downloaded file, resets totalSize to -1 and keeps the url,
        // then starts the service again for the same id.
        assertFalse(new File(FxdlDownloader.buildFilePath(2000, null)).exists());
        assertEquals(-1, record(2000).totalSize);
        assertEquals("http://host.example/b.mp4", record(2000).url);
        assertEquals(2000, shadowOf(context).getNextStartedService().getLongExtra("intent_dl_id", -1));
    }

    @Test
    public void menuClearsSelectsAndDeletesAndBackDropsTheSelectionFirst() throws Exception {
        // Three records, ids 1 to 3, each of unknown size with 10 bytes on disk.
        for (long id = 1; id <= 3; id++) saved(id, id + ".mp4", -1, 10);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // A notification posted under this record's id lets the delete step check that it is
        // cancelled.
        notifications.notify(DownloadNotification.notificationId(3), new Notification());
        open(null);
        record(1).subtitle = "/done/1.mp4";
        record(2).resumable = true;
        send(10, record(2));
        shadowOf(list).clickMenuItem(R.id.fxdl_act_menu_select);
        // Select marks rows 0 and 2 only.
        assertEquals("[0, 2]", list.adapter.selected.toString());
        list.onBackPressed();
        // Back, and then the home button, each drop the selection without leaving the screen.
        assertTrue(list.adapter.selected.isEmpty());
        shadowOf(list).clickMenuItem(R.id.fxdl_act_menu_select);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.adapter.selected.isEmpty());

        shadowOf(list).clickMenuItem(R.id.fxdl_act_menu_clear);
        // Clear removes record 1, which alone was given a subtitle.
        assertNull(record(1));
        shadowOf(list).clickMenuItem(R.id.fxdl_act_menu_select);
        shadowOf(list).clickMenuItem(R.id.fxdl_act_menu_delete);
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete leaves one row. For record 3 it drops the map entry, the saved
        // state under its id, the file on disk and its notification.
        assertEquals(1, list.adapter.size());
        assertNull(record(3));
        assertNull(DownloadHelper.stringPref(context, "3", null));
        assertFalse(new File(FxdlDownloader.buildFilePath(3, null)).exists());
        assertEquals(0, shadowOf(notifications).size());

        shadowOf(list).clickMenuItem(R.id.fxdl_slow_speed_dia);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.slow_speed_threads_sb));
        // With no selection left, back finishes the screen.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
