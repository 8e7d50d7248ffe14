// Stand-in for the billing acknowledge call: there is no store to acknowledge to, and its listener reads no result.
package f.a.a.a;

import java.util.concurrent.Callable;

public class z implements Callable<Object> {
    public z(d_2 client, a params, b listener) {
    }

    @Override
    public Object call() {
        return null;
    }
}
