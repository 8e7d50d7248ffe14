// Stand-in for the billing owned-purchases query: the store lists no purchases here, so it answers "billing unavailable".
package f.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

public class k implements Callable<Purchase.a> {
    public k(d_2 client, String skuType) {
    }

    @Override
    public Purchase.a call() {
        return new Purchase.a(r.c, null);
    }
}
