// Stand-in for the AppCompat plain dialog (e.b.c.q): an android.app.Dialog.
package e.b.c;

import android.app.Dialog;
import android.content.Context;

public class q extends Dialog {

    public q(Context context) {
        super(context);
    }
}
