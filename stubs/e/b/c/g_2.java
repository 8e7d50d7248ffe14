// Stand-in for the AppCompat alert dialog and its builder (e.b.c.g_2): hands on to android.app.AlertDialog.
package e.b.c;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

public class g_2 extends android.app.AlertDialog {

    public g_2(Context context) {
        super(context);
    }

    /** The dialog's button (DialogInterface.BUTTON_*), once shown. */
    public Button c(int which) {
        return getButton(which);
    }

    public static class a {

        /** Button texts, listeners and the cancelable flag, read by create(). */
        public final AlertController.b a = new AlertController.b();

        private final Context context;
        private View view;

        public a(Context context) {
            this.context = context;
        }

        public a setView(View view) {
            this.view = view;
            return this;
        }

        public g_2 create() {
            g_2 dialog = new g_2(context);
            dialog.setView(view);
            if (a.g != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.g, a.h);
            }
            if (a.i != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.i, a.j);
            }
            dialog.setCancelable(a.k);
            return dialog;
        }
    }
}
