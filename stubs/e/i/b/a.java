// Stand-in for the AndroidX activity helper (e.i.b.a): hands on to Activity.requestPermissions.
package e.i.b;

import android.app.Activity;

public class a {

    public static void e(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
