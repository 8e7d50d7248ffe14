// Stand-in for the AppCompat popup menu (e.b.h.p0): hands on to android.widget.PopupMenu.
package e.b.h;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class p0 {

    public final Context a;
    public final Menu b;
    /** Shows the popup. */
    public final Shower d = new Shower();
    /** Receives the chosen item. */
    public PopupMenu.OnMenuItemClickListener e;

    private final View anchor;
    private final PopupMenu popup;

    public p0(Context context, View anchor) {
        this.a = context;
        this.anchor = anchor;
        popup = new PopupMenu(context, anchor);
        b = popup.getMenu();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return e != null && e.onMenuItemClick(item);
            }
        });
    }

    public class Shower {
        /** Shows the popup at its anchor; false when there is no anchor. */
        public boolean f() {
            if (anchor == null) {
                return false;
            }
            popup.show();
            return true;
        }
    }
}
