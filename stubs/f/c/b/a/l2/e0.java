// Stand-in for the media player's utilities (f.c.b.a.l2.e0).
package f.c.b.a.l2;

import android.media.AudioManager;
import android.os.Build;

import java.util.Objects;

public final class e0 {

    public static final int a_4 = Build.VERSION.SDK_INT;
    public static final String e = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + a_4;

    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** The stream type for an audio usage; the app plays media only. */
    public static int u(int usage) {
        // Always music; the library maps alarm, notification and call usages elsewhere.
        return AudioManager.STREAM_MUSIC;
    }
}
