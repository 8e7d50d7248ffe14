// Stand-in for the Material shape drawable (f.c.b.c.x.g_2): compile-only shape.
package f.c.b.c.x;

import android.graphics.drawable.Drawable;

public abstract class g_2 extends Drawable {

    public b c_3;

    /** Re-applies the state after a change. */
    public void y() {
        invalidateSelf();
    }

    public static class b {
        public float o;
        public float n;
        public f.c.b.c.p.a b;
    }
}
