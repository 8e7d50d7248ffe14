// Stand-in for the billing acknowledge call's timeout action (its listener reads no result).
package f.a.a.a;

public class a0 implements Runnable {
    public a0(b listener) {
    }

    /**
     * Does nothing, while the library's timeout action tells the acknowledge listener that the
     * service timed out.
     */
    @Override
    public void run() {
    }
}
