// Stand-in for the AppCompat alert controller: only its parameter holder, read by e.b.c.g_2.a.create().
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    public static class b {
        /** Positive button text and listener (a null listener only dismisses). */
        public CharSequence g;
        public DialogInterface.OnClickListener h;
        /** Negative button text and listener. */
        public CharSequence i;
        public DialogInterface.OnClickListener j;
        /** Cancelable. */
        public boolean k = true;
    }
}
