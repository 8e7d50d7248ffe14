// Stand-in for the image loader's signature key (a parameter type only).
package f.b.a.q;

public interface m {
}
