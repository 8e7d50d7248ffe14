// Stand-in for the Material circular-reveal view type (f.c.b.c.n.d_2): compile-only shape.
package f.c.b.c.n;

import android.animation.TypeEvaluator;
import android.util.Property;

public interface d_2 {

    e_2 getRevealInfo();

    class c {
        public static Property<d_2, e_2> a;
    }

    class b {
        public static TypeEvaluator<e_2> b;
    }

    class e_2 {
        public float c;

        public e_2(float centerX, float centerY, float radius) {
            this.c = radius;
        }
    }
}
