// Stand-in for the media player's core (f.c.b.a.p0), a renderer not rebuilt: it keeps the media item, state,
// play-when-ready, position (advancing with the clock while playing), duration (read from the file) and repeat
// mode, and tells its listeners. It decodes and shows nothing.
package f.c.b.a;

import android.os.Looper;

import java.util.List;

import f.c.b.a.l2.HandlerWrapper;
import f.c.b.a.l2.o;
import f.c.b.a.y1.c1;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class p0 extends f0 {

    public final r0 g = new r0();
    public final o h = new o();
    public final HandlerWrapper e = new HandlerWrapper(Looper.getMainLooper());
    public c1 m;
    public final Meter o = new Meter();
    public g1 x = new g1(1, null);

    public y0 mediaItem;
    public boolean playWhenReady;
    public int repeatMode;
    /** Duration in ms, -1 until the media is ready. */
    public long durationMs = -1;
    /** Position in ms at positionTime, the clock reading when it was last taken. */
    private long positionMs;
    private long positionTime;

    /** The bandwidth meter's listener list; the stand-in measures nothing. */
    public static final class Meter {
        public void b(c1 listener) {
        }
    }

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                // Only the URI's path is read, so remote media is not fetched, while the library
                // streams it.
                retriever.setDataSource(mediaItem.uri.getPath());
                durationMs = Long.parseLong(retriever.extractMetadata("duration"));
            } catch (RuntimeException ex) {
                setState(1);
                final o0 error = new o0(ex);
                h.b(10, new o.Event() {
                    @Override
                    public void a(Object listener) {
                        ((k1.a) listener).n(error);
                    }
                });
                h.a();
                return;
            } finally {
                retriever.release();
            }
            setState(3);
        }
    };

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            if (repeatMode != 0) {
                a(0);
            } else {
                setState(4);
            }
        }
    };

    @Override
    public int H() {
        return x.state;
    }

    @Override
    public boolean R() {
        return playWhenReady;
    }

    @Override
    public void b(List<y0> items) {
        // Only the first item is kept and an empty list throws, while the library plays the whole
        // list and accepts an empty one.
        mediaItem = items.get(0);
        positionMs = 0;
    }

    /** Prepares the media item: reads its duration, then becomes ready, or reports an error. */
    public void I() {
        if (H() == 1) {
            setState(2);
            e.a.post(prepareTask);
        }
    }

    public void K(boolean play) {
        boolean wasPlaying = U();
        positionMs = o0();
        positionTime = g.r_2.a();
        playWhenReady = play;
        update(wasPlaying);
    }

    /** Seeks to a position in ms; a seek from the end makes the media ready again. */
    public void a(long position) {
        boolean wasPlaying = U();
        positionMs = Math.max(0, durationMs >= 0 ? Math.min(position, durationMs) : position);
        positionTime = g.r_2.a();
        if (H() == 4) {
            x = x.g(3);
        }
        update(wasPlaying);
    }

    /** Position in ms. */
    public long o0() {
        if (!U()) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + g.r_2.a() - positionTime);
    }

    private void setState(int state) {
        boolean wasPlaying = U();
        positionMs = o0();
        positionTime = g.r_2.a();
        // Listeners hear no state change here, while the library reports each one through
        // onPlaybackStateChanged.
        x = x.g(state);
        update(wasPlaying);
    }

    /** Schedules the end of the media while it plays, and tells the listeners when playing starts or stops. */
    private void update(boolean wasPlaying) {
        e.a.removeCallbacks(endTask);
        final boolean playing = U();
        if (playing) {
            e.a.postDelayed(endTask, durationMs - positionMs);
        }
        if (playing != wasPlaying) {
            h.b(7, new o.Event() {
                @Override
                public void a(Object listener) {
                    ((k1.a) listener).U(playing);
                }
            });
            h.a();
        }
    }
}
