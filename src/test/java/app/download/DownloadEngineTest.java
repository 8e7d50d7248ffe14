/*
 * Exercises the download engine end to end under Robolectric against a local stub server. Each
 * test writes bytes into a temporary web root and starts a DownloadTask. It then plays the host's
 * part by launching the download service for every start intent the app issues, until a condition
 * holds. setUp clears the static state in DownloadManager, the list activity's handler and the
 * slow-speed config, because all tests share one process and would otherwise see earlier
 * downloads. Results are read from the DownloadState objects in DownloadManager.downloads, the
 * saved files, preferences and posted notifications.
 */
package app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.download.util.DownloadHelper;

import brivelin.app.lee.R;
import brivelin.app.lee.TestApp;
import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import devserver.StubServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private File www, saveDir;

    @Before
    public void setUp() throws Exception {
        www = tmp.newFolder();
        saveDir = tmp.newFolder();
        server = StubServer.start(www);
        // Statics outlive a test, so a download or active job left here by an earlier test would
        // show up in this one's lookups.
        DownloadManager.downloads = null;
        DownloadManager.activeJobs.clear();
        DownloadManager.downloadDir = saveDir.getPath();
        // Cleared so openList can wait for the activity to set it again.
        DlqwertActivityQw.handler = null;
        DownloadHelper.slowSpeedConfig = null;
        // Both the manager's field and the stored preference point at the temporary folder, so
        // every saved file stays inside it.
        DownloadHelper.stringPref(app, "sp_save_loc", saveDir.getPath());
        FileUtils.verifySize = 4; // the config's values
        FileUtils.trailerSize = 5120;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeding Random with the size makes the content repeatable for a given size, and the returned
     * array is the expected result for byte comparisons.
     */
    private byte[] serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(www, name).toPath(), data);
        return data;
    }

    /**
     * Constructing the task is enough to start it, since the helper never executes it; it then
     * waits up to 5 s for the AsyncTask to finish. The state is matched by title and a null
     * subtitle, which skips an earlier entry with the same title that already has a saved path, as
     * with the second v.mp4 download in the FFmpeg test.
     */
    private DownloadState download(Context context, String name, String query, String extra) {
        DownloadTask task = new DownloadTask(context, name, Uri.parse(server.url("/" + name + query)), extra, "http://page.example/");
        assertTrue(TestApp.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED, 5000));
        return DownloadManager.downloads.values().stream().filter(s -> name.equals(s.title) && s.subtitle == null).findFirst().get();
    }

    private void runService() {
        // Done once any service has stopped, which these tests take as the download having ended.
        runService(() -> shadowOf(app).getNextStoppedService() != null);
    }

    /** The host's part: starts the service each time the app asks. */
    private void runService(BooleanSupplier done) {
        // Each poll drains every queued start intent and gives each one a fresh service instance
        // with its own startCommand, then checks the condition. The 30 s limit leaves room for the
        // failing-host test's retries, about 14 s at seven retries 2 s apart.
        assertTrue(TestApp.idleUntil(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(DlqwertServiceQw.class, intent).create().startCommand(0, 1);
            }
            return done.getAsBoolean();
        }, 30000));
    }

    private int notificationIcon(long downloadId) {
        // The notification is looked up by the id DownloadNotification derives from the download
        // id, so this reads the icon of that download's own notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(DownloadNotification.notificationId(downloadId)).icon;
    }

    @Test
    public void fetchesRangedPartsJoinedInOrderOrOneStream() throws Exception {
        // A file named clip.mp4 already exists, so the engine must save under clip(1).mp4. Three
        // threads split the 300000 bytes into ranged parts, and the joined file must equal the
        // served bytes.
        byte[] data = serve("clip.mp4", 300000);
        new File(saveDir, "clip.mp4").createNewFile();
        DownloadHelper.intPref(app, "sp_slow_speed_threads", 3);
        DownloadState state = download(app, "clip.mp4", "", null);
        String id = String.valueOf(state.downloadId);
        // The id is recorded in the stored id set while the download runs, and its own preference
        // is gone once it finishes.
        assertTrue(DownloadHelper.stringSetPref(app, "sp_dl_ids", null).contains(id));
        runService();
        assertEquals(new File(saveDir, "clip(1).mp4").getPath(), state.subtitle);
        assertArrayEquals(data, Files.readAllBytes(Paths.get(state.subtitle)));
        assertNull(DownloadHelper.stringPref(app, id, null));
        assertEquals(android.R.drawable.stat_sys_download_done, notificationIcon(state.downloadId));

        // A host that sends no size: one stream.
        data = serve("song.mp3", 50000);
        // The nosize query makes the stub server omit the length, so totalSize stays -1 and the
        // file arrives in one stream.
        state = download(app, "song.mp3", "?nosize=1", null);
        runService();
        assertEquals(-1, state.totalSize);
        assertArrayEquals(data, Files.readAllBytes(Paths.get(state.subtitle)));
    }

    @Test
    public void aFailingHostEndsInAnErrorAfterItsRetries() throws Exception {
        // Nothing named gone.mp4 is served, so every attempt fails.
        DownloadState state = download(app, "gone.mp4", "", null);
        // Seven retries, 2 s apart.
        runService();
        assertEquals("Error - IOException", state.summary);
        assertTrue(state.description.toString().startsWith("\u2718 Error - Click to view details"));
        assertEquals(android.R.drawable.stat_notify_error, notificationIcon(state.downloadId));
    }

    private static DlqwertActivityQw openList() {
        // Waits for the handler that setUp cleared, which shows the list is ready to take updates.
        DlqwertActivityQw list = Robolectric.buildActivity(DlqwertActivityQw.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> DlqwertActivityQw.handler != null, 5000));
        return list;
    }

    /** Taps the row and returns its popup. */
    private static Dialog popup(DlqwertActivityQw list, int row) {
        ((ViewGroup) list.recyclerView.getChildAt(0)).getChildAt(row).performClick();
        // The row's click is expected to open a dialog, and the latest one shown is that popup.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDownloadStartedWhileOneRunsIsQueued() throws Exception {
        // Once a is running, b and c go into the queue, as the toast after b shows.
        for (String name : new String[]{"a", "b", "c"}) serve(name, 100000);
        DlqwertActivityQw list = openList();
        download(list, "a", "", null);
        download(list, "b", "", null);
        assertEquals("Files added to the queue for download...", ShadowToast.getTextOfLatestToast());
        DownloadState c = download(list, "c", "", null);
        // b's row: Unqueue, then Queue puts it last.
        for (int button : new int[]{R.id.fxdl_rv_popup_unqueue, R.id.fxdl_rv_popup_queue}) {
            popup(list, 1).findViewById(button).performClick();
        }
        // Ends once the adapter's second row reads finished, and by then c must have a saved path
        // too.
        runService(() -> list.adapter.get(1).description.toString().startsWith("\u2714 Download finished"));
        assertNotNull(c.subtitle);
    }

    @Test
    public void aFinishedRowOffersNoStartRestartOrQueue() throws Exception {
        serve("a", 1000);
        DlqwertActivityQw list = openList();
        download(list, "a", "", null);
        runService();
        Dialog popup = popup(list, 0);
        // All three actions must be hidden on a finished row, not merely disabled.
        for (int button : new int[]{R.id.fxdl_rv_popup_start, R.id.fxdl_rv_popup_restart, R.id.fxdl_rv_popup_queue}) {
            assertEquals(View.GONE, popup.findViewById(button).getVisibility());
        }
    }

    @Test
    public void closeStopsAndStartResumesFromTheBytesOnDisk() throws Exception {
        // With 16000000 bytes and two threads, the parts cover bytes 0-7999999 and
        // 8000000-15999999, and each part file is named by its range.
        byte[] data = serve("big.mp4", 16000000);
        DownloadHelper.intPref(app, "sp_slow_speed_threads", 2);
        DownloadHelper.intPref(app, "sp_slow_speed_chunks", 51);
        DownloadState state = download(app, "big.mp4", "", null);
        File first = new File(FxdlDownloader.getChunkDir(state.downloadId), "0-7999999.fxdl");
        File second = new File(first.getParent(), "8000000-15999999.fxdl");
        // Waits until each part holds more than 60000 bytes, so the close lands mid-download.
        runService(() -> first.length() > 60000 && second.length() > 60000);
        DownloadNotification notification = DownloadManager.activeJobs.get(state.downloadId).notification;
        // The notification's RemoteViews are inflated into real views so the close button can be
        // clicked as a user would.
        notification.remoteViews.apply(app, null).findViewById(R.id.fxdl_dl_close).performClick();
        runService();
        // A stopped download offers a restart and shows its progress against the 16.00 MB total.
        assertTrue(state.description.toString().matches("\u27a4 Click to download \u25cf .*/16.00 MB"));
        assertTrue(first.length() < 8000000);
        // Bytes on disk are kept (a changed one stays), but a part whose end no longer matches is cut and fetched again.
        try (RandomAccessFile one = new RandomAccessFile(first, "rw"); RandomAccessFile two = new RandomAccessFile(second, "rw")) {
            // The byte at offset 10 is flipped both on disk and in data, so the expected result
            // includes the change; that only passes if the bytes already on disk are kept rather
            // than fetched again.
            one.seek(10);
            one.write(data[10] ^= 1);
            // The part's last byte sits at file offset 7999999 + length, e.g. 8060000 for a
            // 60001-byte part. Writing its complement makes the tail differ from the server, and
            // data is left as it was, so the engine must cut the tail and fetch it again.
            two.seek(two.length() - 1);
            two.write(~data[7999999 + (int) two.length()]);
        }
        DownloadManager.startDownload(app, state, false, -1);
        runService();
        assertArrayEquals(data, Files.readAllBytes(Paths.get(state.subtitle)));
    }

    /**
     * Runs an external command with stderr merged into stdout, and fails with that output as the
     * message unless the exit code is 0.
     */
    private static String run(String command) throws Exception {
        Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Serves a video stream v.mp4 and its audio a.m4a, merged with the config's FFmpeg arguments. */
    private void serveTwoStreams() throws Exception {
        // Generates a one-second 64x48 test-pattern video and a one-second sine tone as two
        // separate files in the web root.
        run("ffmpeg -v error -f lavfi -i testsrc=d=1:s=64x48 -f lavfi -i sine=d=1 -map 0 " + www + "/v.mp4 -map 1 " + www + "/a.m4a");
        // The arguments are joined by the <|xtra|> marker: the video of the first input and the
        // audio of the second.
        DownloadPaths.ffmpegExtra = "-map<|xtra|>0:v:0<|xtra|>-map<|xtra|>1:a:0";
    }

    @Test
    public void aSecondStreamIsMergedByFfmpegGivenTheSpace() throws Exception {
        serveTwoStreams();
        // The last argument is the second stream's URL, which makes this a two-stream download to
        // be merged.
        DownloadState state = download(app, "v.mp4", "", server.url("/a.m4a"));
        runService();
        assertEquals(new File(saveDir, "v.mp4").getPath(), state.subtitle);
        // ffprobe lists one codec type per stream, so the merged file must hold exactly one video
        // and one audio stream.
        assertEquals("video\naudio", run("ffprobe -v error -show_entries stream=codec_type -of csv=p=0 " + state.subtitle));

        // Both streams on disk already, as big as the free space (sparse files).
        DownloadState big = download(app, "v.mp4", "", server.url("/a.m4a"));
        // The null tag and "extra" name the two stream files; at half the usable space each,
        // together they take up all the free space, so the merge has no room to write.
        for (String tag : new String[]{null, "extra"}) {
            try (RandomAccessFile f = new RandomAccessFile(FxdlDownloader.buildFilePath(big.downloadId, tag), "rw")) {
                f.setLength(saveDir.getUsableSpace() / 2);
            }
        }
        runService();
        assertTrue(big.summary.startsWith("Ffmpeg - Not sufficient storage available"));
    }

    @Test
    public void restartOfADownloadStoppedInItsSecondStreamBeginsWithTheFirst() throws Exception {
        serveTwoStreams();
        DlqwertActivityQw list = openList();
        DownloadState state = download(list, "v.mp4", "", server.url("/a.m4a"));
        // Takes the queued start intent so the service does not run this download now; the test
        // sets up the stopped state by hand.
        shadowOf(app).getNextStartedService();
        // Stopped in the second stream, as the engine leaves it: the first stream on disk, the marker stored.
        state.resumable = false;
        // The first stream goes where the engine keeps it, and the stored preference holds the
        // second stream's URL followed by the marker.
        Files.copy(new File(www, "v.mp4").toPath(), Paths.get(FxdlDownloader.buildFilePath(state.downloadId, null)));
        DownloadHelper.stringPref(app, DownloadPaths.prefKey(state.downloadId), server.url("/a.m4a") + "<|xtra|>");
        popup(list, 0).findViewById(R.id.fxdl_rv_popup_restart).performClick();
        runService();
        // Read through the map rather than the held state, in case the restart puts a new state
        // object there.
        assertEquals(new File(saveDir, "v.mp4").getPath(), DownloadManager.downloads.get(state.downloadId).subtitle);
    }

    @Test
    public void eachTickShowsSpeedPercentAndTimeLeft() throws Exception {
        // 250 of 1000 bytes on disk gives 25%. With lastBytes at 100, the tick shows 250 - 100 =
        // 150 B/s, and the remaining 750 bytes at 150 B/s give 5s left.
        DownloadState info = download(app, "clip.mp4", "", null);
        info.totalSize = 1000;
        info.cancelable = true;
        new File(FxdlDownloader.getChunkDir(info.downloadId)).mkdirs();
        Files.write(Paths.get(FxdlDownloader.getChunkDir(info.downloadId), "0-999.fxdl"), new byte[250]);
        FxdlDownloader job = new FxdlDownloader(app, info.downloadId);
        // The tracker's progress task also needs a notification to update, so one is attached by
        // hand.
        job.notification = new DownloadNotification(app);
        DownloadTracker tracker = new DownloadTracker(app, job);
        tracker.lastBytes = 100;
        new ProgressTask(tracker).run();
        assertEquals("25% \u25cf 250 B/1.00 kB, 150 B/s, 5s left", info.description + ", " + info.statusText + ", " + info.detail);
    }
}
