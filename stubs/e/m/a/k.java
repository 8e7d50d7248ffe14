// Stand-in for the AndroidX concrete fragment manager (e.m.a.k): wraps android.app.FragmentManager.
package e.m.a;

import android.app.FragmentManager;

public class k extends j {

    public k(FragmentManager manager) {
        super(manager);
    }
}
