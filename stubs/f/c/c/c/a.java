// Stand-in for the collection helpers' list over a segment [d, e) of an int array (compile shape).
package f.c.c.c;

public class a {
    public int[] c;
    public int d;
    public int e;
}
