// Stand-in for the media player's audio focus manager (f.c.b.a.e0): focus is always granted, nothing is requested.
package f.c.b.a;

import f.c.b.a.z1.n;

public class e0 {

    /** The audio attributes that focus is handled for. */
    public n c;

    public void c(n attributes) {
        c = attributes;
    }

    /** Returns 1: play when ready. */
    public int e(boolean playWhenReady, int playbackState) {
        return 1;
    }

    /** Abandons focus. */
    public void a() {
    }
}
