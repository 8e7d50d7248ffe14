// Stand-in for the media player's log (f.c.b.a.l2.p).
package f.c.b.a.l2;

import android.util.Log;

public final class p {

    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
