// Stand-in for the image loader's singleton: holds the loader registry, runs the app's module once and hands out request managers.
package f.b.a;

import android.content.Context;

public class c {
    private static c instance;

    public final Context context;
    public final j registry = new j();
    public final f.b.a.r.p retriever = new f.b.a.r.p();

    private c(Context context) {
        this.context = context;
    }

    public static synchronized c b(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext());
            // The app's module registers its own loaders, as the generated module list would.
            new brivelin.app.lee.MyAppGlideModule().b(instance.context, instance, instance.registry);
        }
        return instance;
    }

    public static f.b.a.r.p c(Context context) {
        b(context);
        return instance.retriever;
    }

    /** Memory category: this stand-in keeps no memory cache, so there is nothing to size. */
    public void d(h category) {
    }
}
