// Stand-in for the billing library's log helper.
package f.c.b.b.e.e;

import android.util.Log;

public final class a {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }
}
