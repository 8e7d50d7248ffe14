// Stand-in for the Material window-insets callback (f.c.b.c.s.p): compile-only shape.
package f.c.b.c.s;

public interface p {
}
