/*
 * Runs the app's main screen under Robolectric against a local stub server and prints what it
 * shows. TestApp.startServer must come before TestApp.startMain, because it sets the config
 * address that the activity reads. The decor view is then laid out at a fixed 480x800. The
 * recursive print walk dumps the visible texts of the screen and of every dialog still showing.
 * Finally the view is drawn into target/main-screen.png, and the finally block stops the server
 * even when a step throws.
 */
package brivelin.app.lee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import devserver.StubServer;

import java.io.FileOutputStream;

/**
 * The start command (README): the host's part under Robolectric. Starts the stand-in server, points the config at it,
 * grants storage, launches MainActivity, prints the texts of the main screen and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = TestApp.startServer(TestApp.WWW);
        try {
            MainActivity activity = TestApp.startMain().get();
            // The condition is always false, so this only runs the main looper and background
            // tasks for about 1500 ms, letting late posts settle; the false result is ignored.
            TestApp.idleUntil(() -> false, 1500);
            View root = activity.getWindow().getDecorView();
            // Nothing here lays the decor view out as a device window would, so it is measured and
            // laid out by hand; without this its children would have zero size and both the text
            // walk and the picture would come out empty.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            System.out.println("== main screen texts ==");
            print(root);
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // ShadowDialog.getShownDialogs can still hold dialogs that were dismissed, so only
                // those still showing are printed.
                if (!dialog.isShowing()) continue;
                System.out.println("== dialog ==");
                print(dialog.getWindow().getDecorView());
            }
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Creates target first, or the FileOutputStream below fails on a clean checkout.
            new java.io.File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/main-screen.png ==");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there; texts print
        // depth-first in child order, and empty TextViews are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
