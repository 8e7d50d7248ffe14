// Stand-in for the Material cut corner treatment (f.c.b.c.x.e_2): compile-only shape.
package f.c.b.c.x;

public class e_2 extends d_2 {
}
