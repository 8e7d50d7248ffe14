// Stand-in for the collection helpers' list over a segment [d, e) of an int array (compile shape).
package f.c.c.c;

import java.util.AbstractList;

public class a extends AbstractList<Integer> {
    public int[] c;
    public int d;
    public int e;

    @Override
    public Integer get(int index) {
        return c[d + index];
    }

    @Override
    public int size() {
        return e - d;
    }
}
