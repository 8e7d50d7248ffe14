// Stand-in for the AndroidX view helper (e.i.j.p): compile-only, hands on to android.view.View where it can.
package e.i.j;

import android.view.View;

public class p {

    public static int o(View view) {
        return view.getPaddingStart();
    }

    public static int n(View view) {
        return view.getPaddingEnd();
    }

    public static boolean q(View view) {
        return view.isAttachedToWindow();
    }

    public static float k(View view) {
        return view.getElevation();
    }

    public static int m(View view) {
        return view.getLayoutDirection();
    }

    public static void F(View view, f.c.b.c.s.n listener) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
