// Stand-in for the AppCompat action mode handle (e.b.g.a): wraps the framework's android.view.ActionMode.
package e.b.g;

import android.view.ActionMode;

public class a {

    /** The framework action mode (from Activity.startActionMode). */
    public final ActionMode mode;

    public a(ActionMode mode) {
        this.mode = mode;
    }

    /** Ends the action mode. */
    public void c() {
        mode.finish();
    }
}
