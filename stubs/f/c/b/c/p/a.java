// Stand-in for the Material elevation-overlay config (f.c.b.c.p.a): compile-only shape.
package f.c.b.c.p;

public class a {
    public boolean a_4;
}
