// Stand-in for the billing client's purchases-updated broadcast manager.
package f.a.a.a;

import android.content.Context;

public class v {
    public final Context a_4;
    public final u b;

    public v(Context context) {
        this.a_4 = context;
        this.b = new u(this);
    }

    /** Unregisters the receiver if it is registered. */
    public void a() {
        if (b.b) {
            a_4.unregisterReceiver(b);
            b.b = false;
        }
    }
}
