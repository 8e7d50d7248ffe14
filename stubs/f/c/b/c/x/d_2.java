// Stand-in for the Material corner treatment (f.c.b.c.x.d_2): compile-only shape.
package f.c.b.c.x;

public abstract class d_2 {
}
