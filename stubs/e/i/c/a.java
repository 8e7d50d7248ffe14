// Stand-in for the AndroidX context helper (e.i.c.a): hands on to the framework Context.
package e.i.c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int b(Context context, int colorId) {
        return context.getColor(colorId);
    }

    public static Drawable c(Context context, int drawableId) {
        return context.getDrawable(drawableId);
    }
}
