// Stand-in for the billing client's purchases-updated listener.
package f.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h {
    void y(g_2 result, List<Purchase> purchases);
}
