// Stand-in for the media player's stream volume manager (f.c.b.a.u1): no receiver is registered.
package f.c.b.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class u1 {

    public final Context a;
    public c e;

    public u1(Context context) {
        a = context;
    }

    /** Sets the stream type; the stand-in has no volume control. */
    public void c(int streamType) {
    }

    public static class c extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
