// Stand-in for the image loader's disk-cache strategy (this stand-in keeps no disk cache).
package f.b.a.q.v;

public final class k {
    public static final k a_4 = new k();
}
