// Stand-in for the media player's analytics collector (f.c.b.a.y1.c1): it keeps the last event time of each kind.
package f.c.b.a.y1;

import android.util.SparseArray;

import f.c.b.a.l2.o;

public class c1 {

    public final SparseArray<d1.a> g = new SparseArray<>();
    public final o h = new o();

    /** Event time for the media now playing. */
    public d1.a a0() {
        return new d1.a();
    }

    /** Event time for the media being read. */
    public d1.a V() {
        return new d1.a();
    }
}
