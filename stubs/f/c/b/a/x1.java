// Stand-in for the media player's wifi lock manager (f.c.b.a.x1): no lock is taken.
package f.c.b.a;

public class x1 {

    /** Stay awake. */
    public boolean d;

    /** Updates the lock. */
    public void a() {
    }
}
