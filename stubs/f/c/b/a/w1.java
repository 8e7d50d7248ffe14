// Stand-in for the media player's wake lock manager (f.c.b.a.w1): no lock is taken.
package f.c.b.a;

public class w1 {

    /** Stay awake. */
    public boolean d;

    /** Updates the lock. */
    public void a() {
    }
}
