// Stand-in for the AndroidX fragment: an android.app.Fragment whose callbacks hand on to the names the code overrides.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    /** The arguments. */
    public Bundle g_4;
    /** The host activity while attached. */
    public Activity t;
    /** Added (attached). */
    public boolean l;
    /** Hidden. */
    public boolean z;
    /** The root view. */
    public View F;
    /** Gone: detached from its host. */
    public boolean A;
    /** The manager this fragment is in. */
    public e.m.a.k s;

    /** The view is built and the host activity is available. */
    public void z(Bundle savedInstanceState) {
    }

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void D() {
    }

    public void G() {
    }

    public void H() {
    }

    public Activity e() {
        return getActivity();
    }

    public Context j() {
        return getContext();
    }

    public Resources r() {
        return getResources();
    }

    /** The child fragment manager. */
    public e.m.a.j i() {
        return new e.m.a.k(getChildFragmentManager());
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        g_4 = args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        t = getActivity();
        l = true;
        A = false;
        s = new e.m.a.k(getFragmentManager());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        t = null;
        l = false;
        A = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        z = hidden;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        F = C(inflater, container, savedInstanceState);
        return F;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        F = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        z(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        H();
    }

    @Override
    public void onPause() {
        super.onPause();
        G();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        D();
    }
}
