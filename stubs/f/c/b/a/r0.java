// Stand-in for the media player's internal player (f.c.b.a.r0): it has no playback thread, so a release never waits.
package f.c.b.a;

import android.os.Looper;
import android.os.SystemClock;

import f.c.b.a.l2.HandlerWrapper;

public final class r0 {

    /** Released. */
    public boolean A;
    /** The playback thread; never started, as nothing is decoded. */
    public final Thread j_2 = new Thread();
    public final HandlerWrapper i = new HandlerWrapper(Looper.getMainLooper());
    /** Release timeout in ms. */
    public long w = 500;
    public final Clock r_2 = new Clock();

    public static final class Clock {
        public long a() {
            return SystemClock.uptimeMillis();
        }
    }
}
