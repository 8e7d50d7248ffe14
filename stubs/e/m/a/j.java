// Stand-in for the AndroidX fragment manager base (e.m.a.j): hands on to android.app.FragmentManager.
package e.m.a;

import android.app.FragmentManager;

public abstract class j {

    public final FragmentManager manager;

    protected j(FragmentManager manager) {
        this.manager = manager;
    }

    /** Number of back-stack entries. */
    public int c() {
        return manager.getBackStackEntryCount();
    }

    /** Pops the top back-stack entry. */
    public void e() {
        manager.popBackStack();
    }
}
