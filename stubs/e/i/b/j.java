// Stand-in for the AndroidX notification manager wrapper (e.i.b.j): hands on to android.app.NotificationManager.
package e.i.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class j {

    private final NotificationManager manager;

    public j(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts or replaces the notification under this id. */
    public void b(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
