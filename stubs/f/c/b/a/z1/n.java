// Stand-in for the media player's audio attributes (f.c.b.a.z1.n).
package f.c.b.a.z1;

import android.media.AudioAttributes;

public class n {

    /** Usage. */
    public final int c;

    public n(int contentType, int flags, int usage, int allowedCapturePolicy, AudioAttributes platformAttributes) {
        c = usage;
    }
}
