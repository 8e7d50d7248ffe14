// Stand-in for the collection helpers' iterator over a sequence (compile shape).
package f.c.c.b;

import java.util.Iterator;

public final class r0 implements b {
    private final Iterator<Object> it;

    public r0(s0 sequence) {
        it = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return it.hasNext();
    }

    @Override
    public Object next() {
        return it.next();
    }
}
