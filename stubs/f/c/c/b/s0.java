// Stand-in for the collection helpers' sequence type (compile shape).
package f.c.c.b;

public interface s0 extends Iterable<Object> {
}
