// Stand-in for the image loader's app-module base: the hook where the app registers its loaders.
package f.b.a.s;

import android.content.Context;

public abstract class a {
    public void b(Context context, f.b.a.c glide, f.b.a.j registry) {
    }
}
