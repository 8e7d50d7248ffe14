// Stand-in for the AppCompat activity base (e.b.c.h): hands on to android.app.Activity.
package e.b.c;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class h extends Activity {

    /** The default back action: leaves the activity without calling an override of onBackPressed. */
    public final BackAction g_4 = new BackAction();

    private e.m.a.k fragmentManager;

    /** Installs the toolbar as the action bar. */
    public void u(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The installed action bar, or null when there is none. */
    public a q() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    public e.m.a.j l() {
        if (fragmentManager == null) {
            fragmentManager = new e.m.a.k(getFragmentManager());
        }
        return fragmentManager;
    }

    public boolean v(int feature) {
        return requestWindowFeature(feature);
    }

    public class BackAction {
        public void a() {
            h.super.onBackPressed();
        }
    }
}
