package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.ads.DownloadState;
import app.download.DownloadPaths;
import app.download.util.DownloadHelper;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;
import devserver.StubServer;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so the failed-fetch test can stop it and start a new one.
        server = TestApp.startServer(TestApp.WWW);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, including the dialogs and intents the
        // activity posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into the text "null" instead of throwing, so
        // comparisons fail with a readable value.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static Intent next(MainActivity activity) {
        idle();
        // Returns null when nothing new was started, which the failed-fetch test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View find(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first view whose text equals the given string;
     * contentEquals compares the CharSequence without needing a String.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog sponsored() {
        // Only a dialog still showing counts, so this returns null once the sponsored dialog is
        // closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), "From our partner") != null) return d;
        }
        return null;
    }

    @Test
    public void configAtStartAppliesEveryKeyAndShowsSponsoredAndGreetings() {
        // Set before start-up so the test can see the config's reset drop it.
        DownloadHelper.intPref(RuntimeEnvironment.getApplication(), "sp_slow_speed_threads", 3);
        MainActivity activity = TestApp.startMain().get();
        // reset 1 is above the stored id: the speed choice is dropped and the id kept
        assertEquals(-1, DownloadHelper.intPref(activity, "sp_slow_speed_threads", -1));
        assertEquals(1, DownloadHelper.intPref(activity, "sp_reset_id", -1));
        assertEquals(Collections.singletonList(server.url("/static/page.html")), DownloadState.fbHosts);
        assertEquals("Qualities", DownloadState.pair.name);
        assertNotNull(DownloadState.jsParser);
        assertNotNull(DownloadState.jsFab);
        assertNotNull(DownloadState.jsVideoCheck);
        // With the stored choice dropped, the slow-speed config falls back to the start-up
        // config's thread count of 2.
        assertEquals(2, DownloadHelper.slowSpeedConfig.threadCount);
        assertEquals("Threads per download", DownloadHelper.slowSpeedLabels.name);
        assertEquals(1, DownloadState.rateExit.style);
        assertEquals("video", DownloadState.fileVideo.prefixes.get(0));
        assertEquals(4, DownloadState.mismatched.style);
        assertNotNull(DownloadPaths.ffmpegExtra);
        // ads: the manager, the rectangle banner and the "Remove ads" item
        assertNotNull(DownloadState.adManager);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ads_container)).getChildCount());
        assertTrue(activity.removeAdsItem.isVisible());
        // the greeting is shown at once (last), the sponsored dialog before it
        AlertDialog greeting = latest();
        assertEquals("Open the browser, find a video and tap Download.", message(greeting));
        assertEquals(1, DownloadHelper.intPref(activity, "sp_greetings_id", -1));
        // The greeting's positive button opens the help link and stores greeting id 1 so it is not
        // shown again.
        greeting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://promo.example/help", next(activity).getDataString());
        Dialog sponsored = sponsored();
        // OK closes the sponsored dialog, opens the sponsor link and stores its id.
        sponsored.findViewById(R.id.sponsored_ads_btn_ok).performClick();
        assertFalse(sponsored.isShowing());
        assertEquals("https://promo.example/sponsor", next(activity).getDataString());
        assertEquals(1, DownloadHelper.intPref(activity, "sponsored_sid", -1));
    }

    @Test
    public void promotionCardTapOpensItsLinkAndAnIdNotAboveTheStoredOneShowsNothing() {
        MainActivity activity = TestApp.startMain().get();
        // Cancel closes the sponsored dialog without storing an id.
        sponsored().findViewById(R.id.sponsored_ads_btn_cancel).performClick();
        assertNull(sponsored());
        View card = activity.findViewById(R.id.app_promotion);
        // Tapping the card opens its link, stores promotion id 1 and hides the card.
        card.performClick();
        assertEquals("https://promo.example/player", next(activity).getDataString());
        assertEquals(1, DownloadHelper.intPref(activity, "promotion_sid", -1));
        assertEquals(View.GONE, card.getVisibility());
        // The second launch keeps the card hidden because the config's id 1 is not above the
        // stored 1.
        activity = TestApp.startMain().get();
        assertEquals(View.GONE, activity.findViewById(R.id.app_promotion).getVisibility());
        assertNotNull(sponsored()); // Cancel stored no sid
    }

    /**
     * Checks all three signs of an ad-free start: no ad manager, an empty banner container and a
     * hidden "Remove ads" item.
     */
    private static MainActivity startWithoutAds() {
        MainActivity activity = TestApp.startMain().get();
        assertNull(DownloadState.adManager);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ads_container)).getChildCount());
        assertFalse(activity.removeAdsItem.isVisible());
        return activity;
    }

    @Test
    public void noAdsForACountryInNoAdsOrForABoughtApp() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // The first launch uses a country code the test expects to get no ads.
        shadowOf(tm).setNetworkCountryIso("XX");
        startWithoutAds();
        shadowOf(tm).setNetworkCountryIso("de");
        // The second launch uses a country that would show ads, but a stored purchase marker must
        // turn them off anyway.
        DownloadHelper.stringPref(app(), "sp_ads_remove", "ph_ads_removed_ok");
        startWithoutAds();
    }

    @Test
    public void failedFetchShowsTheErrorAndTheBrowserButtonLoadsTheConfigAgain() throws Exception {
        // The server is stopped before launch and storage is granted, so the config fetch runs and
        // fails.
        server.stop();
        TestApp.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> latest() != null, 10000));
        assertEquals("IOException on Http[@HTTP_CALL]", message(latest()));
        assertNull(DownloadState.pair);
        // A new server lets the Browser button's next fetch succeed.
        server = TestApp.startServer(TestApp.WWW);
        View browser = find(activity, "Browser");
        // The first click only reloads the config: it asks for a second click and starts no
        // activity.
        browser.performClick();
        assertTrue(TestApp.idleUntil(() -> DownloadState.pair != null, 10000));
        assertEquals("Please click the BROWSER BUTTON again.", message(latest()));
        assertNull(next(activity));
        // With the config loaded, the next click opens the in-app browser with no URL extra.
        browser.performClick();
        Intent intent = next(activity);
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("intent_uri_str"));
    }

    @Test
    public void urlFieldPastesALinkAndTheClearButtonEmptiesIt() {
        MainActivity activity = TestApp.startMain().get();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        EditText input = activity.urlBar.input;
        // A clip of only spaces is not pasted, so the field stays empty and the clear button stays
        // hidden.
        cm.setPrimaryClip(ClipData.newPlainText("", "  "));
        input.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.urlBar.reset.getVisibility());
        cm.setPrimaryClip(ClipData.newPlainText("", "https://video.example/v/1"));
        input.performClick();
        assertEquals("https://video.example/v/1", input.getText().toString());
        assertEquals(View.VISIBLE, activity.urlBar.reset.getVisibility());
        // Go hands the pasted URL to the browser activity with the download flag set.
        activity.findViewById(R.id.download_input_go).performClick();
        Intent intent = next(activity);
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://video.example/v/1", intent.getStringExtra("intent_uri_str"));
        assertTrue(intent.getBooleanExtra("intent_fb_dl", false));
        activity.urlBar.reset.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, activity.urlBar.reset.getVisibility());
    }

    @Test
    public void facebookButtonOpensTheLiteAppOrElseTheBrowser() throws Exception {
        MainActivity activity = TestApp.startMain().get();
        // With no lite app installed, the button falls back to the in-app browser and marks that
        // the app is missing.
        View button = find(activity, "Open Facebook app");
        button.performClick();
        Intent intent = next(activity);
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("intent_fb_not_installed", false));
        ComponentName lite = new ComponentName("com.facebook.lite", "com.facebook.lite.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the lite package makes it resolvable, so the next
        // click launches that package instead.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(lite);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(lite, filter);
        button.performClick();
        intent = next(activity);
        assertEquals("com.facebook.lite", intent.getComponent().getPackageName());
    }

    @Test
    public void downloadFromFacebookHelpFillsTheScreenAndBackPopsIt() {
        MainActivity activity = TestApp.startMain().get();
        // Round 0 closes the help with its own Back button and round 1 with the system back. Both
        // must pop the fragment, reset the container's height to 0 and leave the activity open.
        for (int round = 0; round < 2; round++) {
            find(activity, "How to download").performClick();
            idle();
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.fragmentContainer.getLayoutParams().height);
            assertEquals(1, activity.fragmentContainer.getChildCount());
            if (round == 0) withText(activity.fragmentContainer, "Back").performClick();
            else activity.onBackPressed();
            idle();
            assertEquals(0, activity.fragmentContainer.getLayoutParams().height);
            assertEquals(0, activity.fragmentContainer.getChildCount());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void slowSpeedDialogRejectsZeroThreadsAndStoresTheChoice() {
        MainActivity activity = TestApp.startMain().get();
        View button = find(activity, "Slow download speed?");
        button.performClick();
        AlertDialog dialog = latest();
        // The dialog opens on the defaults, 2 threads and 64 KB chunks.
        assertEquals("No. of threads: 2", ((TextView) dialog.findViewById(R.id.slow_speed_threads)).getText().toString());
        assertEquals("Download chunks size: 64 KB", ((TextView) dialog.findViewById(R.id.slow_speed_chunks)).getText().toString());
        SeekBar threads = dialog.findViewById(R.id.slow_speed_threads_sb);
        // Zero threads is refused with a message and the dialog stays open, so nothing is stored.
        threads.setProgress(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Set the no. of threads greater than 0", message(latest()));
        assertTrue(dialog.isShowing());
        // The seek bar values are stored as they stand, 3 threads and 100 chunk size, as the later
        // preference reads show.
        threads.setProgress(3);
        ((SeekBar) dialog.findViewById(R.id.slow_speed_chunks_sb)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Please re-start download for it to take effect.", message(latest()));
        assertEquals(3, DownloadHelper.intPref(activity, "sp_slow_speed_threads", -1));
        assertEquals(100, DownloadHelper.intPref(activity, "sp_slow_speed_chunks", -1));
        // Reopening shows the stored chunk size instead of the default.
        button.performClick();
        assertEquals("Download chunks size: 100 KB", ((TextView) latest().findViewById(R.id.slow_speed_chunks)).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreensAfterTheStorageCheck() {
        MainActivity activity = TestApp.startMain().get();
        shadowOf(activity).clickMenuItem(R.id.main_act_share);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must carry the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=brivelin.app.lee"));
        shadowOf(activity).clickMenuItem(R.id.main_act_dl_stat);
        assertEquals(DlqwertActivityQw.class.getName(), next(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.main_act_folder);
        Intent folder = next(activity);
        assertEquals(FileqwertFolderActivityQw.class.getName(), folder.getComponent().getClassName());
        // The folder screen gets the same save location MainActivity reports.
        assertEquals(MainActivity.getSaveLocation(activity), folder.getStringExtra("dir_path"));
        shadowOf(activity).clickMenuItem(R.id.main_act_settings);
        assertEquals(InstafbAppSettingsActivityQw.class.getName(), next(activity).getComponent().getClassName());
        // With storage denied, the settings item asks for the permission with request code 2
        // instead of opening settings.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.main_act_settings);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).getAction());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void removeAdsBuyAndRestoreStayUnpaidAndOnlyAPurchaseResultRemovesTheAds() {
        MainActivity activity = TestApp.startMain().get();
        // Both Buy and Restore close the chooser and open a progress dialog, and neither stores a
        // purchase. Back closes the progress dialog.
        for (int button : new int[]{R.id.ads_new_purchase, R.id.ads_restore_purchase}) {
            shadowOf(activity).clickMenuItem(R.id.main_act_remove_ads);
            AlertDialog chooser = latest();
            chooser.findViewById(button).performClick();
            assertFalse(chooser.isShowing());
            AlertDialog progress = activity.purchaseDialog;
            assertTrue(progress.isShowing());
            assertFalse(activity.billingClient.a());
            assertNull(DownloadHelper.stringPref(activity, "sp_ads_remove", null));
            progress.onBackPressed();
            assertFalse(progress.isShowing());
        }
        // The first result shows "Error Code: 3" and stores nothing. Only the second shows the
        // success title and stores the same marker that noAdsForACountryInNoAdsOrForABoughtApp
        // sets by hand.
        activity.y(new f.a.a.a.g_2(3), null);
        assertEquals("Error Code: 3", message(latest()));
        assertNull(DownloadHelper.stringPref(activity, "sp_ads_remove", null));
        activity.y(new f.a.a.a.g_2(7), null);
        assertEquals("Purchase Successful", String.valueOf(shadowOf(latest()).getTitle()));
        assertEquals("ph_ads_removed_ok", DownloadHelper.stringPref(activity, "sp_ads_remove", null));
    }

    @Test
    public void storageDeniedWithRationaleOffersRetryAndAGrantLoadsConfigAndSaveFolder() {
        // With a rationale due and storage not granted, the screen shows a Retry prompt and does
        // not create the save folder.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File saveDir = new File(Environment.getExternalStorageDirectory(), "Download/HD FB Downloader");
        assertFalse(saveDir.exists());
        View retry = find(activity, "Retry");
        assertNotNull(find(activity, "Please grant access to \"STORAGE\" permission."));
        // Retry requests request code 1 and hides itself until a result arrives; a denied result
        // shows it again.
        retry.performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(find(activity, "Retry"));
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(find(activity, "Retry"));
        TestApp.grantStorage();
        // A granted result must load the config and create the save folder; the wait ends once
        // MainActivity.isPurchasing turns true.
        activity.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestApp.idleUntil(() -> MainActivity.isPurchasing, 10000));
        assertNotNull(DownloadState.pair);
        assertTrue(saveDir.isDirectory());
    }

    @Test
    public void backShowsTheRateExitEntryOnceAndThenCloses() {
        MainActivity activity = TestApp.startMain().get();
        // Back first offers the rate entry instead of closing.
        activity.onBackPressed();
        AlertDialog rate = latest();
        assertEquals("Do you like the app? Please rate it.", message(rate));
        // The negative button closes the app and stores no ratings id, so the next launch asks
        // again.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(-1, DownloadHelper.intPref(activity, "sp_ratings_id", -1));
        activity = TestApp.startMain().get();
        activity.onBackPressed();
        // The positive button opens the rate link and stores id 1.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://promo.example/rate", next(activity).getDataString());
        assertEquals(1, DownloadHelper.intPref(activity, "sp_ratings_id", -1));
        // On the third launch the stored id matches the config's, so rateExit stays null and back
        // closes at once.
        activity = TestApp.startMain().get();
        assertNull(DownloadState.rateExit);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardServiceRunsWithTheScreenAndOffersACopiedLink() {
        ActivityController<MainActivity> controller = TestApp.startMain();
        // Starting the main screen starts the clipboard service, which must run in the foreground.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(InstafbClipboardServiceQw.class.getName(), started.getComponent().getClassName());
        InstafbClipboardServiceQw service = Robolectric.buildService(InstafbClipboardServiceQw.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "look: https://video.example/v/2"));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(InstafbClipboardServiceQw.NOTIFICATION_ID);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WvqwertActivityQw.class.getName(), open.getComponent().getClassName());
        assertEquals("https://video.example/v/2", open.getStringExtra("intent_uri_str"));
        assertTrue(open.getBooleanExtra("intent_fb_dl", false));
        // Destroying the screen must stop the clipboard service too.
        controller.destroy();
        Intent stopped = shadowOf(app()).getNextStoppedService();
        assertEquals(InstafbClipboardServiceQw.class.getName(), stopped.getComponent().getClassName());
    }
}
