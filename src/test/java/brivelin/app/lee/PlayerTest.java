/*
 * Drives the in-built media player end to end under Robolectric, using real media files that an
 * ffmpeg process writes into a temporary folder. Each test builds a file, then open() passes it
 * through DownloadUtils.openDownloadedFile the way a finished download is opened. It checks that
 * the started intent targets NewExoAct, sets that activity up and drains the main looper. The
 * helpers find views by id, dispatch touches and move the paused main-looper clock with idle(), so
 * timers, auto-hide delays and playback only advance when a test asks. tearDown puts back the
 * static state that open() and the ad test change.
 */
package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads.AdManager;
import app.ads.DownloadState;
import app.ads.SeekBarPreview;
import app.download.DownloadUtils;
import app.download.util.DownloadHelper;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Each test gets a fresh directory for its generated media, and it is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can recreate or pause, stop and destroy the same activity; every call to
     * open() replaces both this and activity, so later asserts see the newest player.
     */
    private ActivityController<NewExoAct> controller;
    private NewExoAct activity;

    @After
    public void tearDown() {
        // The ad test installs its own AdManager here, and later tests must not inherit it.
        DownloadState.adManager = null;
        // open() sets this to 1; -1 is the value SettingsTest restores as a fresh process has it.
        FileqwertFolderActivityQw.mediaAutoPlay = -1;
    }

    /**
     * Runs ffmpeg with the caller's arguments and the output path last; "-v error" limits logging
     * to errors, "-y" overwrites a file of the same name, and inheritIO sends ffmpeg's messages to
     * the test log. It needs an ffmpeg executable on the path, because start() throws without one,
     * and any non-zero exit fails the test.
     */
    private File ffmpeg(String name, String... args) throws Exception {
        File out = new File(tmp.getRoot(), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        command.add(out.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** A 60 s, 320x180 video. */
    private File video() throws Exception {
        // The lavfi test pattern at 5 frames per second for 60 s gives 300 frames; the 60 s length
        // is what the "01:00" timer and every tap, drag and clamp calculation below rely on.
        return ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=320x180:rate=5:duration=60", "-c:v", "mpeg4");
    }

    /** Opens the file as a finished download is opened with the in-built player on, and lets it prepare. */
    private void open(File file, String type) {
        // With the in-built player chosen, openDownloadedFile starts NewExoAct instead of handing
        // the file to an outside app.
        FileqwertFolderActivityQw.mediaAutoPlay = 1;
        // A plain activity serves as the caller, so its shadow records the started intent instead
        // of launching anything.
        Activity list = Robolectric.buildActivity(Activity.class).create().get();
        DownloadUtils.openDownloadedFile(list, true, type, file.getPath(), null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewExoAct.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible, so the
        // player is built and laid out before the asserts.
        controller = Robolectric.buildActivity(NewExoAct.class, intent).setup();
        activity = controller.get();
        // A zero-length idle runs only the tasks already due, letting preparation callbacks finish
        // without moving the clock.
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due within that
     * span; playback time, auto-hide timers and seek delays all advance only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Returns the resource id the button's current drawable was created from, so tests can compare
     * it with R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends a single event at (x, 5) in the view's own coordinates with downTime 0, then recycles
     * it because obtain() takes events from a pool.
     */
    private static void touch(View v, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down followed by an up at the same point goes through the view's touch handling, as a
     * finger tap does, rather than through performClick.
     */
    private void tap(int id) {
        touch(view(id), MotionEvent.ACTION_DOWN, 5);
        touch(view(id), MotionEvent.ACTION_UP, 5);
    }

    /** The clock also moves a few ms while screens are laid out, so positions are compared to 0.1 s. */
    private void assertAt(long ms) {
        // The third argument is the allowed difference in ms.
        assertEquals(ms, activity.player.o0(), 100);
    }

    @Test
    public void playsShowsTimesPausesResumesGoesBackAndStopsAtTheEnd() throws Exception {
        open(video(), "video/mp4");
        assertEquals("clip.mp4", text(R.id.papp_id_exo_title));
        assertTrue(activity.isPlaying());
        assertEquals(R.drawable.paap_ic_action_pause, icon(R.id.papp_id_exo_btn_play));
        assertTrue(activity.playerView.getKeepScreenOn());
        // After 5 s of play the first timer shows the elapsed time and the second the full length.
        idle(5000);
        assertEquals("00:05", text(R.id.papp_id_exo_timer1));
        assertEquals("01:00", text(R.id.papp_id_exo_timer2));
        // The track width is only known after layout, so zero here would mean the bar was never
        // measured.
        int track = activity.dragListener.trackWidth;
        assertTrue(track > 0);
        // The filled bar is the played fraction of the track: with a 600 px track, 600 × 5 / 60 =
        // 50 px, and the handle sits 50 px right of startX, within 1 px.
        assertEquals(Math.round(track * 5 / 60f), view(R.id.papp_id_exo_seekbar_dynamic).getLayoutParams().width);
        assertEquals(activity.dragListener.startX + track * 5 / 60f, view(R.id.papp_id_exo_drag).getX(), 1);

        view(R.id.papp_id_exo_btn_play).performClick();
        assertFalse(activity.isPlaying());
        assertEquals(R.drawable.paap_ic_action_play, icon(R.id.papp_id_exo_btn_play));
        assertFalse(activity.playerView.getKeepScreenOn());
        // Three seconds of idling while paused must leave the position at 5 s.
        idle(3000);
        assertAt(5000);
        view(R.id.papp_id_exo_btn_play).performClick();
        assertTrue(activity.isPlaying());
        // The previous button goes back to the start while the player keeps playing.
        view(R.id.papp_id_exo_btn_prev).performClick();
        assertAt(0);

        // Running 61 s from the start goes past the 60 s end; after that the player is not
        // playing, the timer holds the full length and the icon returns to play.
        idle(61000);
        assertEquals(4, activity.player.H());
        assertFalse(activity.isPlaying());
        assertEquals("01:00", text(R.id.papp_id_exo_timer1));
        assertEquals(R.drawable.paap_ic_action_play, icon(R.id.papp_id_exo_btn_play));
    }

    @Test
    public void aTapShowsTheControlsWhichHideAfterThreeSecondsAndBackLeaves() throws Exception {
        open(video(), "video/mp4");
        View controls = view(R.id.papp_ui_exo_controller);
        // The controls start hidden after the file opens.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // A single tap on the left half reveals the controls and the back button.
        tap(R.id.papp_id_exo_touchl);
        idle(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.papp_id_exo_back_cont).getVisibility());
        // The controls are still shown 3.4 s after the tap and hidden by 3.6 s, which pins the
        // auto-hide delay between those two points.
        idle(2900);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(200);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // Unlike the single left tap above, two right-side taps half a second apart leave the
        // controls hidden.
        tap(R.id.papp_id_exo_touchr);
        idle(500);
        tap(R.id.papp_id_exo_touchr);
        idle(500);
        assertEquals(View.INVISIBLE, controls.getVisibility());

        // The back button finishes the activity.
        view(R.id.papp_id_exo_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatedTapsSeekTenSecondsEachAndResumePlayback() throws Exception {
        open(video(), "video/mp4");
        // Playback reaches 30 s before the taps.
        idle(30000);
        // Three quick taps give "20 seconds", which is ten seconds for each tap after the first.
        // The target 30 + 20 = 50 s shows on the timer at once while playback is held. Once 500 ms
        // pass without a tap, the seek is applied, playback resumes and the overlay is removed.
        for (int i = 0; i < 3; i++) tap(R.id.papp_id_exo_touchr);
        assertEquals("20 seconds", text(R.id.papp_id_exo_forward_text));
        assertEquals(View.VISIBLE, view(R.id.papp_id_exo_forward_cont).getVisibility());
        assertFalse(activity.isPlaying());
        assertEquals("00:50", text(R.id.papp_id_exo_timer1));
        idle(500);
        assertAt(50000);
        assertTrue(activity.isPlaying());
        assertEquals(View.GONE, view(R.id.papp_id_exo_forward_cont).getVisibility());

        // The rewind button goes through the same path: 10 s back per press.
        view(R.id.papp_id_exo_btn_fr).performClick();
        // Unlike taps, each press counts from the first one, so two presses give 20 s; from 50 s
        // this lands at 30 s after the 500 ms pause, and playback carries on.
        view(R.id.papp_id_exo_btn_fr).performClick();
        assertEquals("20 seconds", text(R.id.papp_id_exo_rewind_text));
        idle(500);
        assertAt(30000);
        assertTrue(activity.isPlaying());
    }

    @Test
    public void tapSeeksSumFromThePreviewedPositionAndClampToStartAndEnd() throws Exception {
        open(video(), "video/mp4");
        // Pausing first lets the test show that a seek leaves a paused player paused.
        view(R.id.papp_id_exo_btn_play).performClick();
        activity.player.a(30000);
        // Three forward taps preview 60 s; turning back restarts the count from there.
        for (int i = 0; i < 4; i++) tap(R.id.papp_id_exo_touchr);
        // Of the four right taps, the first adds nothing and the next three reach the 60 s end.
        // The single left tap then counts 10 s back from that preview, so the seek applied after
        // the pause is 60 − 10 = 50 s.
        tap(R.id.papp_id_exo_touchl);
        assertEquals("10 seconds", text(R.id.papp_id_exo_rewind_text));
        idle(500);
        assertAt(50000);
        assertFalse("a paused player stays paused", activity.isPlaying());

        // Two presses from 50 s would pass the 60 s end; the label reads "0 seconds" and the
        // position clamps to 60 s.
        view(R.id.papp_id_exo_btn_ff).performClick();
        view(R.id.papp_id_exo_btn_ff).performClick();
        assertEquals("0 seconds", text(R.id.papp_id_exo_forward_text));
        idle(500);
        assertAt(60000);

        activity.player.a(5000);
        // One press from 5 s would go below zero; the label reads "0 seconds" and the position
        // clamps to the start.
        view(R.id.papp_id_exo_btn_fr).performClick();
        assertEquals("0 seconds", text(R.id.papp_id_exo_rewind_text));
        idle(500);
        assertAt(0);
    }

    @Test
    public void draggingTheHandleShowsAFramePreviewAndSeeksOnReleaseAndATapOnTheBarSeeks() throws Exception {
        open(video(), "video/mp4");
        SeekBarPreview bar = activity.dragListener;
        View handle = view(R.id.papp_id_exo_drag);
        View preview = view(R.id.papp_id_exo_preview);
        // Putting a finger on the handle brings up the controls.
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        assertEquals(View.VISIBLE, view(R.id.papp_ui_exo_controller).getVisibility());
        // Moving to half the track puts the handle at startX plus half the width and previews
        // 00:30, half of the 60 s clip.
        touch(handle, MotionEvent.ACTION_MOVE, bar.trackWidth / 2f);
        assertEquals(bar.startX + bar.trackWidth / 2f, handle.getX(), 1);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("00:30", text(R.id.papp_id_exo_preview_duration));
        ImageView image = (ImageView) view(R.id.papp_id_exo_preview_image);
        // The first picture is replaced later, so the test waits up to 10 s for a different bitmap
        // instance in the preview.
        Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(TestApp.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != first, 10000));
        // Releasing the handle seeks to the dragged point and hides the preview.
        touch(handle, MotionEvent.ACTION_UP, bar.trackWidth / 2f);
        assertAt(30000);
        assertEquals(View.GONE, preview.getVisibility());

        View track = view(R.id.papp_id_exo_seekbar_cont);
        // A tap a quarter of the way along the track itself seeks to 60 s × 1/4 = 15 s.
        touch(track, MotionEvent.ACTION_DOWN, bar.trackWidth / 4f);
        touch(track, MotionEvent.ACTION_UP, bar.trackWidth / 4f);
        assertAt(15000);
    }

    @Test
    public void anAudioFileShowsItsEmbeddedPictureOrTheAppsArtwork() throws Exception {
        // Makes a 5 s tone, then a one-frame 64x64 red image.
        File tone = ffmpeg("tone.mp3", "-f", "lavfi", "-i", "sine=duration=5");
        File cover = ffmpeg("cover.png", "-f", "lavfi", "-i", "color=red:size=64x64", "-frames:v", "1");
        // Copies both streams into one file and marks the image as the attached picture, giving an
        // audio file with an embedded cover.
        File art = ffmpeg("art.mp3", "-i", tone.getPath(), "-i", cover.getPath(), "-map", "0", "-map", "1", "-c", "copy",
                "-disposition:v", "attached_pic");
        open(art, "audio/mpeg");
        assertTrue(activity.audioOnly);
        Bitmap picture = ((BitmapDrawable) ((ImageView) view(R.id.papp_id_exo_preview_image)).getDrawable()).getBitmap();
        // The red cover has a red channel above 240 and no green at the sampled pixel.
        int pixel = picture.getPixel(10, picture.getHeight() / 2);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) == 0);
        // The tone has no picture, so the app's artwork is shown; the test only requires some
        // green, which the pure red cover never has.
        open(tone, "audio/mpeg");
        picture = ((BitmapDrawable) ((ImageView) view(R.id.papp_id_exo_preview_image)).getDrawable()).getBitmap();
        assertTrue(Color.green(picture.getPixel(10, picture.getHeight() / 2)) > 0);
    }

    @Test
    public void loopRotateAndFullscreenToggleAndTheNextStartRestoresThem() throws Exception {
        File clip = video();
        open(clip, "video/mp4");
        // Switching looping on also marks the button as activated.
        view(R.id.papp_id_exo_btn_loop).performClick();
        assertEquals(1, activity.player.f0());
        assertTrue(view(R.id.papp_id_exo_btn_loop).isActivated());
        // With looping on, running past the end leaves the player playing.
        idle(61000);
        assertTrue("a looping file starts again", activity.isPlaying());
        view(R.id.papp_id_exo_btn_loop).performClick();
        assertEquals(0, activity.player.f0());
        assertFalse(view(R.id.papp_id_exo_btn_loop).isActivated());

        // Rotating requests landscape from the sensor; the full-screen button switches to the zoom
        // resize mode and the exit icon.
        view(R.id.papp_id_exo_btn_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        view(R.id.papp_id_exo_btn_full).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.resizeMode);
        assertEquals(R.drawable.papp_ic_action_fullscreen_exit, icon(R.id.papp_id_exo_btn_full));
        // The activity is fully destroyed, so the next open builds a new one that has to read
        // these choices back from storage.
        controller.pause().stop().destroy();

        // The second start shows both choices restored.
        open(clip, "video/mp4");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(view(R.id.papp_id_exo_btn_rotate).isActivated());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.resizeMode);
        assertEquals(R.drawable.papp_ic_action_fullscreen_exit, icon(R.id.papp_id_exo_btn_full));
        // Turning both off again gives portrait and the fit mode.
        view(R.id.papp_id_exo_btn_rotate).performClick();
        view(R.id.papp_id_exo_btn_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView.resizeMode);
        // Both stored values now read back as the -1 default passed to intPref.
        assertEquals(-1, DownloadHelper.intPref(activity, "sp_orientation", -1));
        assertEquals(-1, DownloadHelper.intPref(activity, "sp_display_full", -1));
    }

    @Test
    public void infoShowsTheFilesDetailsAndHidesTheProgressBar() throws Exception {
        File clip = video();
        open(clip, "video/mp4");
        // The progress bar shows while the details are gathered, and it is hidden once the dialog
        // appears, which the test waits up to 10 s for.
        view(R.id.papp_id_exo_btn_info).performClick();
        assertEquals(View.VISIBLE, view(R.id.papp_id_exo_pb).getVisibility());
        assertTrue(TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals(View.GONE, view(R.id.papp_id_exo_pb).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = ((ListView) dialog.findViewById(R.id.fxdl_info_lv)).getAdapter();
        StringBuilder all = new StringBuilder();
        // The rows are joined with newlines. The expected size uses the same
        // Formatter.formatFileSize call as the app, so it matches the locale's formatting, and the
        // duration and resolution are those of the generated clip.
        for (int i = 0; i < rows.getCount(); i++) all.append(rows.getItem(i)).append('\n');
        assertEquals("Name=clip.mp4\nPath=" + clip.getAbsolutePath() + "\nSize=" + android.text.format.Formatter
                .formatFileSize(activity, clip.length()) + "\nType=video/mp4\nDuration=01:00\nResolution=320x180\n",
                all.toString());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProviderWithTheReadGrant() throws Exception {
        File clip = video();
        open(clip, "video/mp4");
        // Sharing starts a chooser that wraps an ACTION_SEND intent with the file's MIME type.
        view(R.id.papp_id_exo_btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The read grant lets the receiving app open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri uses the app's own authority, and querying it through the content resolver
        // returns the file's real size, which shows the uri maps back to the same file.
        assertEquals("brivelin.app.lee", uri.getAuthority());
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(clip.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void recreationKeepsThePositionAndThePausedOrPlayingState() throws Exception {
        open(video(), "video/mp4");
        // After 7 s of play, recreate() destroys and rebuilds the activity, and controller.get()
        // returns the new instance, so the field is read again.
        idle(7000);
        controller.recreate();
        activity = controller.get();
        // The new instance prepares and keeps playing from 7 s.
        idle(0);
        assertTrue(activity.isPlaying());
        assertAt(7000);

        // Pausing before the second recreation must carry over: two seconds later the new instance
        // is still paused at 7 s.
        view(R.id.papp_id_exo_btn_play).performClick();
        controller.recreate();
        activity = controller.get();
        idle(2000);
        assertFalse(activity.isPlaying());
        assertAt(7000);
    }

    @Test
    public void aFileItCannotPlayGoesToAnotherAppOrSaysNoneCanOpenIt() throws Exception {
        // A file of plain text with a video name and type, which the player cannot play.
        File bad = new File(tmp.getRoot(), "bad.mp4");
        try (FileWriter writer = new FileWriter(bad)) {
            writer.write("not a video");
        }
        open(bad, "video/mp4");
        // With no outside viewer installed, the activity ends with an error count of 4 and a
        // dialog saying no app can open the file.
        assertEquals(4, activity.errorCount);
        assertEquals("No application found that can open this type of file",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registers an outside activity for ACTION_VIEW on the content uri formed from the app's
        // authority and the file's absolute path, so the package manager can resolve one.
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://brivelin.app.lee" + bad.getAbsolutePath()), "video/mp4");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "other.player";
        viewer.activityInfo.name = "other.player.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, viewer);
        // The same bad file is now handed to that app with the same uri and the read grant.
        open(bad, "video/mp4");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(view.getData(), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theInterstitialIsAskedForOnOpenWhenTheConfigSaysSo() throws Exception {
        final boolean[] asked = {false};
        // The anonymous subclass records any call to isLoaded, which the test treats as the sign
        // that the player asked for the interstitial.
        AdManager ads = new AdManager(null, null, null);
        ads.interstitialAd = new InterstitialAd(app) {
            @Override
            public boolean isLoaded() {
                asked[0] = true;
                return super.isLoaded();
            }
        };
        DownloadState.adManager = ads;
        File clip = video();
        // With showAdsExo left unset, opening a file never asks.
        open(clip, "video/mp4");
        assertFalse(asked[0]);
        // With it set, the next open asks, and since no ad is loaded, playback goes on.
        ads.showAdsExo = true;
        open(clip, "video/mp4");
        assertTrue(asked[0]);
        assertTrue("the player runs on without an ad", activity.isPlaying());
    }

    @Test
    public void thePreviewBoxKeepsTheVideosShapeAlongItsLongerSide() {
        // The arguments are the video's width and height as strings, then the box size: 1920x1080
        // has the box's 16:9 shape and fills it at 160x90.
        SeekBarPreview.Dimensions wide = new SeekBarPreview.Dimensions("1920", "1080", 160, 90);
        assertEquals(Arrays.asList(160, 90), Arrays.asList(wide.width, wide.height));
        // A tall 1080x1920 video keeps the height of 90 and gets a width of 90 × 1080 / 1920 =
        // 50.6, rounded to 51.
        SeekBarPreview.Dimensions tall = new SeekBarPreview.Dimensions("1080", "1920", 160, 90);
        assertEquals(Arrays.asList(51, 90), Arrays.asList(tall.width, tall.height));
        // A square video, with neither side longer, gets the whole 160x90 box.
        SeekBarPreview.Dimensions square = new SeekBarPreview.Dimensions("500", "500", 160, 90);
        assertEquals(Arrays.asList(160, 90), Arrays.asList(square.width, square.height));
        // A missing width string gives a width of -1.
        assertEquals(-1, new SeekBarPreview.Dimensions(null, "90", 160, 90).width);
    }

    @Test
    public void timesRoundToTheSecondAndShowHoursOnlyWhenThereAreAny() {
        StringBuilder builder = new StringBuilder();
        java.util.Formatter formatter = new java.util.Formatter(builder);
        // Milliseconds round to the nearest second with halves going up: 1499 becomes 00:01 and
        // 1500 becomes 00:02.
        assertEquals("00:01", DownloadHelper.formatElapsedTime(builder, formatter, 1499));
        assertEquals("00:02", DownloadHelper.formatElapsedTime(builder, formatter, 1500));
        // 3 599 000 ms is 59:59; one more second adds an unpadded hour field, giving 1:00:00.
        assertEquals("59:59", DownloadHelper.formatElapsedTime(builder, formatter, 3599000));
        assertEquals("1:00:00", DownloadHelper.formatElapsedTime(builder, formatter, 3600000));
    }
}
