// Stand-in for the image loader's model-loader registry: the loader list and a cache of lookups by model class.
package f.b.a.q.w;

import java.util.HashMap;
import java.util.Map;

public class p {
    public final r a = new r();
    public final Cache b = new Cache();

    public static class Cache {
        public final Map<Class<?>, ModelLoaderFactory<?, ?>> a = new HashMap<>();
    }

    /** The first registered factory whose model class takes the given model, or null. */
    public synchronized ModelLoaderFactory<?, ?> factoryFor(Class<?> modelClass) {
        // Uses only the first match, while the library builds every matching loader and tries each
        // in turn.
        ModelLoaderFactory<?, ?> factory = b.a.get(modelClass);
        if (factory == null) {
            synchronized (a) {
                for (r.b<?, ?> entry : a.a) {
                    if (entry.modelClass.isAssignableFrom(modelClass)) {
                        factory = entry.factory;
                        break;
                    }
                }
            }
            if (factory != null) {
                b.a.put(modelClass, factory);
            }
        }
        return factory;
    }
}
