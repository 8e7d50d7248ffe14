// Stand-in for the image loader's base request options: each option is recorded and the call returns this.
package f.b.a.u;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class a<T extends a<T>> implements Cloneable {
    /** Set by k(): the options are locked. */
    public boolean v;
    /** Shown while loading. */
    public Drawable placeholder;
    /** Shown on failure. */
    public int errorId;
    /** Target size in pixels, 0 for none. */
    public int width, height;
    public Class<?> resourceClass;
    public f.b.a.q.v.k diskCacheStrategy;
    public f.b.a.q.x.c.l downsampleStrategy;
    public int theme;
    public f.b.a.i priority;
    public f.b.a.q.m signature;
    public boolean skipMemoryCache;
    public boolean transformationRequired;
    public Map<f.b.a.q.o, Object> options = new HashMap<>();
    public List<f.b.a.q.t> transformations = new ArrayList<>();

    /** Takes over the options that other sets. */
    public T a(a<?> other) {
        if (other.placeholder != null) {
            placeholder = other.placeholder;
        }
        if (other.errorId != 0) {
            errorId = other.errorId;
        }
        if (other.width > 0) {
            width = other.width;
            height = other.height;
        }
        options.putAll(other.options);
        transformations.addAll(other.transformations);
        return (T) this;
    }

    public T b() {
        return (T) this;
    }

    public T c() {
        return (T) this;
    }

    /** A copy of these options. */
    public T d_5() {
        try {
            a<T> copy = (a<T>) super.clone();
            copy.options = new HashMap<>(options);
            copy.transformations = new ArrayList<>(transformations);
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public T e(Class<?> resourceClass) {
        this.resourceClass = resourceClass;
        return (T) this;
    }

    public T f(f.b.a.q.v.k diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return (T) this;
    }

    public T g(f.b.a.q.x.c.l downsampleStrategy) {
        this.downsampleStrategy = downsampleStrategy;
        return (T) this;
    }

    public T i(int errorId) {
        this.errorId = errorId;
        return (T) this;
    }

    public T k() {
        v = true;
        return (T) this;
    }

    public T l() {
        return (T) this;
    }

    public T m() {
        return (T) this;
    }

    public T n() {
        return (T) this;
    }

    public T p(int width, int height) {
        this.width = width;
        this.height = height;
        return (T) this;
    }

    public T q(int theme) {
        this.theme = theme;
        return (T) this;
    }

    public T r(Drawable placeholder) {
        this.placeholder = placeholder;
        return (T) this;
    }

    public T s(f.b.a.i priority) {
        this.priority = priority;
        return (T) this;
    }

    public T u(f.b.a.q.o option, Object value) {
        options.put(option, value);
        return (T) this;
    }

    public T v(f.b.a.q.m signature) {
        this.signature = signature;
        return (T) this;
    }

    public T w(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return (T) this;
    }

    public T x(f.b.a.q.t transformation) {
        return y(transformation, true);
    }

    protected T y(f.b.a.q.t transformation, boolean required) {
        transformations.add(transformation);
        transformationRequired = required;
        return (T) this;
    }

    public T B(f.b.a.q.t... transformations) {
        for (f.b.a.q.t transformation : transformations) {
            y(transformation, true);
        }
        return (T) this;
    }

    public T C(boolean transformationRequired) {
        this.transformationRequired = transformationRequired;
        return (T) this;
    }
}
