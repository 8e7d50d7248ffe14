// Stand-in for the Material rounded corner treatment (f.c.b.c.x.i): compile-only shape.
package f.c.b.c.x;

public class i extends d_2 {
}
