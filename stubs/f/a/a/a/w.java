// Stand-in for the billing SKU-details query's timeout action: the callback hears "service timeout".
package f.a.a.a;

import app.ads.BillingResultCallback;

public class w implements Runnable {
    private final BillingResultCallback callback;

    public w(BillingResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(r.m, null);
    }
}
