// Stand-in for the billing service connection: once bound, the client is connected and the setup listener hears OK.
package f.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class q implements ServiceConnection {
    public final Object c_3 = new Object();
    /** Set when the connection is ended; no callback follows. */
    public boolean d;
    public e_2 e;
    private final d_2 client;

    public q(d_2 client, e_2 listener) {
        this.client = client;
        this.e = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (c_3) {
            if (d) {
                return;
            }
            client.f_4 = service;
            client.a_4 = 2;
            if (e != null) {
                e.a(r.k);
            }
        }
    }

    /**
     * The setup listener hears nothing here, while the library's connection tells it that the
     * service disconnected.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.f_4 = null;
        client.a_4 = 0;
    }
}
