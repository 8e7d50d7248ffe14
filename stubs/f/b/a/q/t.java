// Stand-in for the image loader's transformation (a parameter type only).
package f.b.a.q;

public interface t {
}
