/*
 * Registers ThumbnailModelLoaderFactory to turn FileItem models into Bitmap results. The entry
 * goes at the head of the registry's loader list, and the lookup cache is then cleared so later
 * lookups see it.
 */
package brivelin.app.lee;

import android.content.Context;
import android.graphics.Bitmap;

import f.b.a.c;
import f.b.a.j;
import f.b.a.q.w.p;
import f.b.a.q.w.r;
import f.b.a.s.a;

import app.files.task.FileItem;
import app.files.task.ThumbnailModelLoaderFactory;

public final class MyAppGlideModule extends a{
    @Override
    public void b(Context context, c glide, j registry) {
        ThumbnailModelLoaderFactory factory = new ThumbnailModelLoaderFactory(context);
        p loaderFactory = registry.a_4;
        synchronized (loaderFactory) {
            r loaders = loaderFactory.a;
            synchronized (loaders) {
                r.b<?, ?> entry = new r.b<>(FileItem.class, Bitmap.class, factory);
                // Index 0 puts this entry ahead of entries already in the list, so it is tried
                // first.
                loaders.a.add(0, entry);
            }

            loaderFactory.b.a.clear(); // Clear the cache
        }
    }
}
