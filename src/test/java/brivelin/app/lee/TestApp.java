/*
 * Gives the tests and the start command the same way to start the app. startServer serves a folder
 * and sets MainActivity.initConfigUrl to its app_init4.json, and grantStorage grants both storage
 * permissions. startMain holds the first background tasks until the screen has run its first
 * frames, then waits for the config to land. idleUntil is the polling loop the others and the
 * tests use to wait for background work.
 */
package brivelin.app.lee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import devserver.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The host's part of a start, for the tests and the start command: stand-in server, storage grant, main screen. */
public final class TestApp {
    public static final File WWW = new File("stubs/devserver/www");

    private TestApp() {
    }

    /** Starts the stand-in server on the given folder and points the app's config setting at it. */
    public static StubServer startServer(File root) throws Exception {
        StubServer server = StubServer.start(root);
        // A static field, so the address must be set before startMain builds the activity, and it
        // stays set for later tests in the same process.
        MainActivity.initConfigUrl = server.url("/static/app_init4.json");
        return server;
    }

    /** Grants the storage permission, as a user does when the app asks. */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper (and lets background tasks run) until the condition holds; false on time-out. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time, because background tasks run on real threads that the
        // looper's fake clock does not drive.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // The looper is idled before the first check, so even a zero time-out gives one pass;
            // idleUntil(() -> true, 0) is used as a plain "run what is queued".
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The condition is checked once more after each idle, before the deadline test, so
            // work that finishes just at the time-out still counts.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait is reported as a time-out.
                return false;
            }
        }
    }

    /** Launches MainActivity with the storage permission granted and waits until its config is applied. */
    public static ActivityController<MainActivity> startMain() {
        grantStorage();
        // A device draws its first frames (and so makes the options menu) long before a server answers: hold the
        // background tasks until the screen has run its first frames, then let them go.
        List<Runnable> held = new ArrayList<>();
        // While this override is set, every AsyncTask the activity starts is only added to held,
        // so none of them runs during setup.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the paused main looper by 100 ms runs the frames and callbacks posted during
        // setup, which creates the options menu before any server answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExecutorService pool = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(pool);
        // The held tasks run in the order they were queued, now on real threads; tasks started
        // from here on go straight to the same pool.
        held.forEach(pool::execute);
        // The result is ignored, so after 10 s this returns anyway and the caller gets the
        // controller with the config possibly still unapplied.
        idleUntil(() -> MainActivity.isPurchasing, 10000);
        return controller;
    }
}
