/*
 * Exercises the settings screen that the main screen's Settings menu item starts, together with
 * the reward points and ad-free time behind its My Rewards row. Each test runs against a
 * StubServer that serves TestApp.WWW, so the app's startup config is fetched locally; serveAds
 * swaps in an edited copy when a test needs other ads settings. Rows are found by their title
 * text, dialogs through Robolectric's latest-dialog shadows, and preferences are written before
 * the screen opens so it reads them when created. resetStatics runs before and after every test
 * because the app keeps download, storage, autoplay and analytics state in static fields.
 */
package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.ads.Analytics;
import app.ads.DownloadState;
import app.download.DownloadManager;
import app.download.DownloadUtils;
import app.download.util.DownloadHelper;
import app.files.task.SafUtils;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import devserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * serveAds replaces this with a new server, so tearDown stops whichever one is running.
     */
    private StubServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer(TestApp.WWW);
        resetStatics();
    }

    @After
    public void tearDown() {
        server.stop();
        resetStatics();
    }

    /** Process-wide state that these tests change, as a fresh process has it. */
    private static void resetStatics() {
        // Cleared so no test sees downloads, storage paths or click counts left by another test in
        // the same JVM.
        DownloadManager.downloads = null;
        FileqwertFolderActivityQw.mediaAutoPlay = -1;
        FileqwertFolderActivityQw.storageListPath = null;
        SafUtils.storageRoots = null;
        Analytics.dlBtnClicks = 0;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Serves the app's config with one key of its "ads" object changed (a null value drops the object). */
    private void serveAds(String key, Object value) throws Exception {
        // Starts from the config file kept under TestApp.WWW and edits a parsed copy; the file
        // itself is never changed.
        File config = new File(TestApp.WWW, "static/app_init4.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        // For a null value the key is ignored and the whole "ads" object is removed.
        if (value == null) json.remove("ads");
        else json.getJSONObject("ads").put(key, value);
        // Writing to static/app_init4.json under the temporary root keeps the same path layout as
        // the original tree.
        File served = temp.newFolder("static");
        Files.write(new File(served, "app_init4.json").toPath(), json.toString().getBytes("UTF-8"));
        // The old server is stopped before the new one starts with the temporary folder as its
        // root.
        server.stop();
        server = TestApp.startServer(temp.getRoot());
    }

    /** The settings screen as the main screen's menu item Settings starts it. */
    private static InstafbAppSettingsActivityQw openSettings() {
        return openSettings(TestApp.startMain().get());
    }

    private static InstafbAppSettingsActivityQw openSettings(MainActivity main) {
        // clickMenuItem returns true only when the item was handled; the intent it starts must
        // name the settings activity, and that same intent builds the screen.
        assertTrue(shadowOf(main).clickMenuItem(R.id.main_act_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InstafbAppSettingsActivityQw.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InstafbAppSettingsActivityQw.class, intent).setup().get();
    }

    private static ViewGroup rows(InstafbAppSettingsActivityQw activity) {
        // The rows are the children of the settings list's first child.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.app_settings_rv)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fails with the missing title named, so a renamed or dropped row is easy to spot.
     */
    private static View row(InstafbAppSettingsActivityQw activity, String title) {
        ViewGroup rows = rows(activity);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.app_settings_rv_title))) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static String subtitle(InstafbAppSettingsActivityQw activity, String title) {
        return text(row(activity, title), R.id.app_settings_rv_text);
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the button's handler, and anything it posts, run before the
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheRowsInOrderAndUpCloses() {
        InstafbAppSettingsActivityQw activity = openSettings();
        // The expected titles in their on-screen order; the count check also fails on any extra
        // row.
        String[] titles = {"Free Up Space", "My Rewards", "Download Settings", "Download Save Location",
                "Use In-Built Player To View Media Files", "Privacy Policy", "About"};
        ViewGroup rows = rows(activity);
        assertEquals(titles.length, rows.getChildCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], text(rows.getChildAt(i), R.id.app_settings_rv_title));
        // The activity's fragmentContainer field must be the view that carries the fragment id.
        assertEquals(activity.findViewById(R.id.app_settings_fragment), activity.fragmentContainer);
        // The home (up) item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeUpSpaceMeasuresBothCachesAndCleansThem() throws Exception {
        InstafbAppSettingsActivityQw activity = openSettings();
        // 3000 bytes in the internal cache and 2000 in the app's folder on external storage.
        File inner = new File(activity.getCacheDir(), "thumbs/a.png");
        File outer = new File(Environment.getExternalStorageDirectory(), "Android/data/brivelin.app.lee/cache/b.tmp");
        inner.getParentFile().mkdirs();
        outer.getParentFile().mkdirs();
        Files.write(inner.toPath(), new byte[3000]);
        Files.write(outer.toPath(), new byte[2000]);
        row(activity, "Free Up Space").performClick();
        AlertDialog dialog = latest();
        TextView size = dialog.findViewById(R.id.cache_text);
        // The size text appears later, so the test waits for it; 5000 bytes in total shows as
        // "5.00 kB".
        assertTrue(TestApp.idleUntil(() -> size.getVisibility() == View.VISIBLE, 5000));
        assertEquals("5.00 kB of space can be freed up", size.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The report goes through the cache dialog's own context, which is no Activity: SimpleDia shows it.
        assertTrue(TestApp.idleUntil(() -> !dialog.isShowing(), 5000));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleDia.class.getName(), report.getComponent().getClassName());
        // The report activity is built from that intent, and its second button (OK) finishes it.
        SimpleDia dia = Robolectric.buildActivity(SimpleDia.class, report).setup().get();
        TextView shown = dia.findViewById(R.id.simple_dia_text);
        assertEquals("SUCCESS\n\n5.00 kB of space successfully freed.", shown.getText().toString());
        ((ViewGroup) shown.getParent()).getChildAt(1).performClick(); // OK
        assertTrue(dia.isFinishing());
        // Both cache files are gone after the cleanup.
        assertFalse(inner.exists());
        assertFalse(outer.exists());
    }

    @Test
    public void downloadSettingsOpensTheSlowSpeedDialog() {
        InstafbAppSettingsActivityQw activity = openSettings();
        row(activity, "Download Settings").performClick();
        TextView threads = ShadowDialog.getLatestDialog().findViewById(R.id.slow_speed_threads);
        // The threads label shows the count held in the static slowSpeedConfig.
        assertEquals("No. of threads: " + DownloadHelper.slowSpeedConfig.threadCount, threads.getText().toString());
    }

    private static void click(ListView list, String name) {
        // Finds the entry whose adapter item equals the name and clicks its position, so folder
        // names need not be at fixed rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void saveLocationPickerWalksFoldersAndKeepsTheChoice() {
        InstafbAppSettingsActivityQw activity = openSettings();
        File root = Environment.getExternalStorageDirectory();
        // Creates Movies/Clips under external storage so the picker has folders to walk.
        new File(root, "Movies/Clips").mkdirs();
        row(activity, "Download Save Location").performClick();
        AlertDialog picker = latest();
        assertEquals("Save to:", shadowOf(picker).getTitle().toString());
        ListView list = (ListView) shadowOf(picker).getView();
        shadowOf(list).performItemClick(0);
        // Walks into Movies and then Clips, and ".." goes back up, so Movies is the folder being
        // shown when OK is pressed.
        click(list, "Movies");
        click(list, "Clips");
        click(list, "..");
        String chosen = new File(root, "Movies").getAbsolutePath();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The choice is stored under sp_save_loc, returned by MainActivity.getSaveLocation and
        // shown as the row's subtitle.
        assertEquals(chosen, DownloadHelper.stringPref(app(), "sp_save_loc", null));
        assertEquals(chosen, MainActivity.getSaveLocation(app()));
        assertEquals(chosen, subtitle(activity, "Download Save Location"));
    }

    @Test
    public void saveLocationIsRefusedWhileADownloadRuns() {
        InstafbAppSettingsActivityQw activity = openSettings();
        // A resumable download placed in the static map makes the screen treat a download as
        // running.
        app.download.DownloadState running = new app.download.DownloadState();
        running.downloadId = 4;
        running.resumable = true;
        DownloadManager.downloads = new HashMap<>();
        DownloadManager.downloads.put(4L, running);
        row(activity, "Download Save Location").performClick();
        assertEquals("You can't change the download destination path while some downloads are still ongoing.",
                message(latest()));
    }

    @Test
    public void inBuiltPlayerChoiceIsStoredShownAndFollowed() {
        InstafbAppSettingsActivityQw activity = openSettings();
        // The row reads "Yes" before any choice is stored.
        assertEquals("Yes", subtitle(activity, "Use In-Built Player To View Media Files"));
        row(activity, "Use In-Built Player To View Media Files").performClick();
        AlertDialog dialog = latest();
        CheckBox box = dialog.findViewById(R.id.app_settings_media_radio);
        assertTrue(box.isChecked());
        box.setChecked(false);
        // Unchecking the box and pressing OK stores 2 both in the preference and in the static
        // field that the file opener reads, and the subtitle changes to "No".
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, DownloadHelper.intPref(app(), "sp_media_auto", -1));
        assertEquals(2, FileqwertFolderActivityQw.mediaAutoPlay);
        assertEquals("No", subtitle(activity, "Use In-Built Player To View Media Files"));
        // Not the in-built player: the file goes to an outside app, and none is installed here.
        DownloadUtils.openDownloadedFile(activity, false, "video/mp4", activity.getCacheDir() + "/a.mp4", null);
        // Without the in-built player, the file goes to an outside app; none is installed, so
        // nothing is started and the no-application dialog appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No application found that can open this type of file", message(latest()));
    }

    @Test
    public void privacyOpensItsLinkAndAboutShowsNameAndVersion() {
        InstafbAppSettingsActivityQw activity = openSettings();
        // The privacy row opens its page with ACTION_VIEW; the About row's subtitle combines the
        // app name with its version.
        row(activity, "Privacy Policy").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/static/hd_downloader_privacy.html", intent.getDataString());
        assertEquals(activity.getString(R.string.app_name) + " v5.0.49", subtitle(activity, "About"));
    }

    private static AlertDialog openRewards(InstafbAppSettingsActivityQw activity) {
        row(activity, "My Rewards").performClick();
        return latest();
    }

    @Test
    public void redeemKeepsTheRemainderAndStartsTheAdFreeTime() {
        // The stored reward info has the form points_redemptionTime; "12_null" is 12 points with
        // no redemption time yet.
        DownloadHelper.stringPref(app(), "points_time", "12_null");
        InstafbAppSettingsActivityQw activity = openSettings();
        assertEquals("Rewards Collected : 12", subtitle(activity, "My Rewards"));
        AlertDialog dialog = openRewards(activity);
        assertEquals("Total Rewards Accumulated : 12", ((TextView) dialog.findViewById(R.id.reward_text)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.reward_details)).getText().toString().contains("10 points = 30 mins ads free"));
        long before = System.currentTimeMillis();
        // Redeeming spends 10 points: 12 − 10 leaves 2, and the stored time is the moment of
        // redemption, so it is no earlier than before.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        String[] stored = AdManager.getRewardInfo(app()).split("_");
        assertEquals("2", stored[0]);
        assertTrue(Long.parseLong(stored[1]) >= before);
        assertEquals("Rewards Collected : 2", subtitle(activity, "My Rewards"));
        assertTrue(message(latest()).startsWith("Points successfully redeemed."));
    }

    @Test
    public void redeemWithTooFewPointsIsRefused() {
        // Nine points are below the ten needed, so the request is refused and the stored info
        // stays the same.
        DownloadHelper.stringPref(app(), "points_time", "9_null");
        InstafbAppSettingsActivityQw activity = openSettings();
        press(openRewards(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Accumulated reward points is not sufficient enough for redemption. Please collect more points.",
                message(latest()));
        assertEquals("9_null", AdManager.getRewardInfo(app()));
    }

    @Test
    public void rewardsAreNotAvailableWithoutTheAdsConfig() throws Exception {
        // Without the ads object in the config, the rewards row only says the feature is
        // unavailable.
        serveAds("ads", null);
        InstafbAppSettingsActivityQw activity = openSettings();
        assertEquals("This feature not available at the moment.", message(openRewards(activity)));
    }

    @Test
    public void openingVideosEarnsPointsThroughTheRewardedAd() {
        MainActivity main = TestApp.startMain().get();
        // The rewarded ad instance loaded at startup is kept, so the test can check later that a
        // new one replaced it after it was shown.
        AdManager.AdUnitConfig reward = DownloadState.adManager.rewardConfig;
        com.google.android.gms.ads.rewarded.RewardedAd shown = reward.rewardedAd;
        WvqwertActivityQw browser = Robolectric.buildActivity(WvqwertActivityQw.class).setup().get();
        // The browser exposes its bridge to page scripts under the name AppBridge, and the test
        // calls its methods directly.
        WvqwertActivityQw.JsBridge bridge = (WvqwertActivityQw.JsBridge) shadowOf(browser.webView).getJavascriptInterface("AppBridge");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // An empty video list opens no dialog.
        bridge.showVideoList("[]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The second opening is the config's first_show_at.
        bridge.showVideo("{\"videoURL\":\"" + server.url("/static/clip1.mp4") + "\",\"name\":\"clip\"}");
        // The video dialog appears, then the rewarded-ad countdown label, and the stored info
        // becomes 5_null, with points and no redemption time, along with a toast.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 3000));
        TextView label = (TextView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertTrue(TestApp.idleUntil(() -> "Showing REWARDED ADS in 3...".contentEquals(label.getText()), 3000));
        assertTrue(TestApp.idleUntil(() -> "5_null".equals(AdManager.getRewardInfo(app())), 6000));
        assertEquals("You have successfully earned a reward point.", ShadowToast.getTextOfLatestToast());
        // A new rewarded ad instance has been loaded in place of the one shown.
        assertNotNull(reward.rewardedAd);
        assertTrue(reward.rewardedAd != shown);
        // The points are kept: a settings screen opened later shows them.
        assertEquals("Rewards Collected : 5", subtitle(openSettings(main), "My Rewards"));
    }

    @Test
    public void aStartInsideTheAdFreeTimeSkipsTheAdsUntilItRunsOut() throws Exception {
        // The ad-free time in the config is set to 8000 ms, and the redemption happened 4 s ago,
        // so 4 s are left.
        serveAds("reward_duration", "8000");
        long redeemed = System.currentTimeMillis() - 4000;
        DownloadHelper.stringPref(app(), "points_time", "4_" + redeemed);
        MainActivity main = TestApp.startMain().get();
        // Inside that time, startup creates neither the ad manager nor the banner view.
        assertNull(DownloadState.adManager);
        assertNull(main.adView);
        // The ads come back when the time runs out, not a whole duration after the start.
        assertTrue(TestApp.idleUntil(() -> DownloadState.adManager != null, 6000));
        assertTrue(System.currentTimeMillis() - redeemed >= 8000);
        assertNotNull(main.adView);
        assertEquals("4_null", AdManager.getRewardInfo(app()));
    }

    @Test
    public void aStartAfterTheAdFreeTimeShowsTheAdsAndClearsIt() {
        // 1 800 001 ms is 30 minutes plus 1 ms, just past the 30 minutes the rewards dialog offers
        // for 10 points, so the ads start at once and the time is cleared.
        DownloadHelper.stringPref(app(), "points_time", "4_" + (System.currentTimeMillis() - 1800001));
        TestApp.startMain();
        assertNotNull(DownloadState.adManager);
        assertEquals("4_null", AdManager.getRewardInfo(app()));
    }
}
