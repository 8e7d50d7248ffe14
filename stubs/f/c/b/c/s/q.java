// Stand-in for the Material relative-padding snapshot (f.c.b.c.s.q): compile-only shape.
package f.c.b.c.s;

public class q {

    public q(int start, int top, int end, int bottom) {
    }
}
