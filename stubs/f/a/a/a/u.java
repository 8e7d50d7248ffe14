// Stand-in for the billing client's purchases-updated receiver. Only the store may send this broadcast, and there is
// no store here: a broadcast from anyone else presents no purchase, so it is ignored.
package f.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class u extends BroadcastReceiver {
    /** Whether it is registered. */
    public boolean b;
    public final v c;

    public u(v manager) {
        this.c = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
