// Stand-in for the media player's "release timed out" event (f.c.b.a.q.a).
package f.c.b.a;

import java.util.concurrent.TimeoutException;

import f.c.b.a.l2.o;

public final class q {

    public static final o.Event a = new o.Event() {
        @Override
        public void a(Object listener) {
            ((k1.a) listener).n(new o0(new TimeoutException("Player release timed out")));
        }
    };
}
