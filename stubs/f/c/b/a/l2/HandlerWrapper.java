// Stand-in for the media player's handler wrapper (a type the app never names).
package f.c.b.a.l2;

import android.os.Handler;
import android.os.Looper;

public final class HandlerWrapper {

    public final Handler a;

    public HandlerWrapper(Looper looper) {
        a = new Handler(looper);
    }

    public boolean d(int what) {
        return a.sendEmptyMessage(what);
    }
}
