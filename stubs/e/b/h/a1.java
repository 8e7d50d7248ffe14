// Stand-in for the AppCompat tinted typed-array wrapper (e.b.h.a1): compile-only shape over a TypedArray.
package e.b.h;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class a1 {

    public TypedArray b;

    public ColorStateList c(int index) {
        return b.getColorStateList(index);
    }
}
