// Stand-in for the billing SKU-details query. It only runs on a connected client; the store gives no details
// here, so the callback hears "billing unavailable" on the main thread.
package f.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.ads.BillingResultCallback;

public class m implements Callable<Object> {
    private final d_2 client;
    private final BillingResultCallback callback;

    public m(d_2 client, String skuType, ArrayList<t> skus, BillingResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public Object call() {
        client.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(r.c, null);
            }
        });
        return null;
    }
}
