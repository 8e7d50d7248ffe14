// Stand-in for the image loader's downsample strategy (a parameter type only).
package f.b.a.q.x.c;

public class l {
}
