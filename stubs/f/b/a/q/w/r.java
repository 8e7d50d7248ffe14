// Stand-in for the image loader's list of model-loader entries.
package f.b.a.q.w;

import java.util.ArrayList;
import java.util.List;

public class r {
    public final List<b<?, ?>> a = new ArrayList<>();

    public static class b<M, D> {
        public final Class<M> modelClass;
        public final ModelLoaderFactory<M, D> factory;

        public b(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<M, D> factory) {
            this.modelClass = modelClass;
            this.factory = factory;
        }
    }
}
