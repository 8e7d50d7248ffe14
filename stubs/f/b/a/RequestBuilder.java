// Stand-in for the image loader's request builder (app.ads.ImageRequest extends it): decodes an http(s) URL, a file path
// or a registered model off the main thread, scales it to the override size and sets it into an ImageView.
package f.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class RequestBuilder extends f.b.a.u.a<RequestBuilder> {
    /** The latest request per view, so that an older load finishing late does not overwrite it. */
    private static final Map<ImageView, RequestBuilder> latest = new WeakHashMap<>();

    public Object model;

    @Override
    public RequestBuilder clone() {
        return d_5();
    }

    public RequestBuilder P() {
        return this;
    }

    /** Fits the image into size x size pixels. */
    public RequestBuilder W(int size) {
        return p(size, size);
    }

    /** An http(s) URL, a file path or a model with a registered loader. */
    public RequestBuilder V(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder M(String url) {
        return V(url);
    }

    /**
     * Nothing is cached on disk or in memory, whatever the strategy, while the library caches by
     * it.
     */
    public RequestBuilder R(f.b.a.q.v.k diskCacheStrategy) {
        return f(diskCacheStrategy);
    }

    /**
     * Runs from any thread and picks no crop from the view's scale type, unlike the library's
     * into(), which requires the main thread and chooses a transformation from that scale type.
     */
    public void J(final ImageView view) {
        final RequestBuilder request = d_5();
        final Context context = view.getContext().getApplicationContext();
        synchronized (latest) {
            latest.put(view, request);
        }
        view.setImageDrawable(placeholder);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... unused) {
                try {
                    return request.decode(context);
                } catch (Exception | OutOfMemoryError e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                synchronized (latest) {
                    if (latest.get(view) != request) {
                        return;
                    }
                    latest.remove(view);
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (request.errorId != 0) {
                    view.setImageResource(request.errorId);
                } else {
                    view.setImageDrawable(null);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap decode(Context context) throws Exception {
        Bitmap bitmap;
        if (model instanceof String) {
            String path = model.toString();
            // Any string that is not http(s) is opened as a file path, so content and resource
            // URIs fail here, while the library's string loader resolves them.
            InputStream in = path.matches("(?i)https?://.*") ? new URL(path).openStream() : new FileInputStream(path);
            byte[] data;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } finally {
                in.close();
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (width > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            @SuppressWarnings("unchecked")
            f.b.a.q.w.ModelLoaderFactory<Object, ?> factory = model == null ? null
                    : (f.b.a.q.w.ModelLoaderFactory<Object, ?>) c.b(context).registry.a_4.factoryFor(model.getClass());
            if (factory == null) {
                throw new IOException("No loader for " + model);
            }
            bitmap = (Bitmap) factory.load(model, width, height);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }
}
