// Stand-in for the media player's player interface (f.c.b.a.k1) and its listener k1.a.
package f.c.b.a;

public interface k1 {

    interface a {
        /** Called when playback starts or stops. */
        default void U(boolean isPlaying) {
        }

        /** Called when the media cannot be played. */
        default void n(o0 error) {
        }
    }
}
