// Stand-in for the media player the activity builds (f.c.b.a.t1), a renderer not rebuilt: it hands playback on to
// its core p0 (d). The audio attributes, focus, locks and surface members only hold what is set; nothing is played.
package f.c.b.a;

import android.content.Context;
import android.media.AudioTrack;
import android.view.Surface;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import f.c.b.a.y1.c1;
import f.c.b.a.z1.n;
import f.c.b.a.z1.p;

public class t1 extends f0 {

    public static class b {
        public final Context context;
        /** Used: a builder builds one player. */
        public boolean q;

        public b(Context context) {
            this.context = context;
        }
    }

    /** The "audio becoming noisy" receiver; the stand-in registers none. */
    public static final class NoisyReceiver {
        public void a(boolean enabled) {
        }
    }

    public final p0 d = new p0();
    /** Released. */
    public boolean J;
    public n A;
    public final u1 n_2;
    public final c1 k = new c1();
    public final Set<p> g = new CopyOnWriteArraySet<>();
    public final e0 m = new e0();
    public AudioTrack r_2;
    public final NoisyReceiver l = new NoisyReceiver();
    public final w1 o_2 = new w1();
    public final x1 p_2 = new x1();
    public Surface s;
    public boolean t;
    /** Set while the player reports to its listeners; the stand-in never is. */
    public boolean I;
    public List<Object> D;

    public t1(b builder) {
        n_2 = new u1(builder.context);
    }

    /** Checks the calling thread; the stand-in accepts any. */
    public void s() {
    }

    /** Sends a message to the renderers; the stand-in has none. */
    public void k(int rendererType, int messageType, Object payload) {
    }

    /** Removes the surface callbacks; the stand-in has none. */
    public void j() {
    }

    /** Applies play-when-ready once audio focus has been asked for. */
    public void r(boolean playWhenReady, int focusResult, int reason) {
        d.K(playWhenReady);
    }

    /** The reason for a play-when-ready change: 1, the user's request. */
    public static int h(boolean playWhenReady, int focusResult) {
        return 1;
    }

    public void b0(k1.a listener) {
        d.h.listeners.add(listener);
    }

    @Override
    public void b(List<y0> items) {
        d.b(items);
    }

    public void I() {
        d.I();
    }

    public void K(boolean playWhenReady) {
        d.K(playWhenReady);
    }

    public void a(long positionMs) {
        d.a(positionMs);
    }

    public long o0() {
        return d.o0();
    }

    public long getDuration() {
        return d.durationMs;
    }

    @Override
    public int H() {
        return d.H();
    }

    @Override
    public boolean R() {
        return d.R();
    }

    public int f0() {
        return d.repeatMode;
    }

    public void Z(int repeatMode) {
        d.repeatMode = repeatMode;
    }
}
