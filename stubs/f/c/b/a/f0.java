// Stand-in for the media player's base player (f.c.b.a.f0): "is playing" is ready and play-when-ready.
package f.c.b.a;

import java.util.List;

public abstract class f0 implements k1 {

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public abstract int H();

    /** Play-when-ready. */
    public abstract boolean R();

    /** Sets the playlist. */
    public abstract void b(List<y0> items);

    /**
     * Ignores playback suppression, which the library's isPlaying also requires to be none.
     */
    public boolean U() {
        return H() == 3 && R();
    }
}
