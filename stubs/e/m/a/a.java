// Stand-in for the AndroidX fragment transaction (e.m.a.a): hands on to android.app.FragmentTransaction.
package e.m.a;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class a {

    private final FragmentTransaction transaction;

    public a(k manager) {
        transaction = manager.manager.beginTransaction();
    }

    /** Shows the fragment in the container, in place of the one there. */
    public void b(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
    }

    public void d(String name) {
        transaction.addToBackStack(name);
    }

    public void e() {
        transaction.commit();
    }
}
