// Stand-in for the image loader's utilities.
package f.b.a.w;

import android.os.Looper;

public final class k {
    /** True off the main thread. */
    public static boolean h() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
