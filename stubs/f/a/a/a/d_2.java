// Stand-in for the billing client. No store service can be bound on this machine, so it stays unconnected
// and the app unpaid; only a bound service (q) makes it ready.
package f.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends c {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_4;
    /** Library version sent with the bind intent. */
    public final String b = "stand-in";
    public final v d;
    public final Context e;
    /** The bound service, null while unbound. */
    public Object f_4;
    public q g;
    /** Whether the connected service supports acknowledging purchases. */
    public boolean l;
    public ExecutorService r_2;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** listener would hear purchases from the store, which there is none of here. */
    public d_2(Object unused, Context context, h listener) {
        // The listener is dropped, while the library's client hands it to its broadcast manager to
        // receive purchase updates.
        this.e = context.getApplicationContext();
        this.d = new v(e);
    }

    @Override
    public boolean a() {
        return a_4 == 2 && f_4 != null;
    }

    /** The result for a call that could not be scheduled. */
    public g_2 b() {
        return a_4 == 0 || a_4 == 3 ? r.l : r.j;
    }

    /** Opens the store's purchase screen for the item; there is no store here, so billing is unavailable. */
    public g_2 launchBillingFlow(Activity activity, Object skuDetails) {
        return r.c;
    }

    /** Runs task in the background; onTimeout (may be null) runs on the main thread if it is not done in time. */
    public Future<?> e(Callable<?> task, long timeoutMs, final Runnable onTimeout) {
        if (r_2 == null) {
            r_2 = Executors.newCachedThreadPool();
        }
        final Future<?> future = r_2.submit(task);
        if (onTimeout != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!future.isDone()) {
                        future.cancel(true);
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
        }
        return future;
    }
}
