// Stand-in for the media player's "audio attributes changed" analytics event (f.c.b.a.y1.s).
package f.c.b.a.y1;

import f.c.b.a.l2.o;
import f.c.b.a.z1.n;

public class s implements o.Event {

    public s(d1.a eventTime, n attributes) {
    }

    /** Analytics listeners are not kept by the stand-in, so there is nothing to tell. */
    @Override
    public void a(Object listener) {
    }
}
