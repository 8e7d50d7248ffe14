// Stand-in for the image loader's typed option (a parameter type only).
package f.b.a.q;

public final class o {
}
