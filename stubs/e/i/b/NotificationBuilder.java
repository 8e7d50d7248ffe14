// Stand-in for the AndroidX notification builder: fields are set on n, and a() builds the notification from them.
package e.i.b;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public class NotificationBuilder {

    /** The notification's fields: icon, contentView, contentIntent, flags, when. */
    public final Notification n = new Notification();

    private final Context context;
    private final String channelId;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Builds the notification. */
    public Notification a() {
        // Only icon, contentView, contentIntent, when and flags are taken from n; AndroidX's
        // builder also carries other fields, such as sound and ticker text.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        Notification built = builder.setSmallIcon(n.icon).setContent(n.contentView)
                .setContentIntent(n.contentIntent).setWhen(n.when).build();
        built.flags |= n.flags;
        return built;
    }
}
