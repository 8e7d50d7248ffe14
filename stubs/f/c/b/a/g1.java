// Stand-in for the media player's playback info (f.c.b.a.g1): the playback state and the fields the release path sets.
package f.c.b.a;

public final class g1 {

    public final int state;
    public final Object b;
    public long p;
    public long q;
    public long r_2;

    public g1(int state, Object periodId) {
        this.state = state;
        this.b = periodId;
    }

    /** A copy with another playback state. */
    public g1 g(int playbackState) {
        return copy(playbackState, b);
    }

    /** A copy with another period id. */
    public g1 a(Object periodId) {
        return copy(state, periodId);
    }

    private g1 copy(int playbackState, Object periodId) {
        g1 info = new g1(playbackState, periodId);
        info.p = p;
        info.q = q;
        info.r_2 = r_2;
        return info;
    }
}
