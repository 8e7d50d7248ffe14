// Stand-in for the Material window-insets listener (f.c.b.c.s.n): compile-only shape.
package f.c.b.c.s;

public class n {

    public n(p listener, q padding) {
    }
}
