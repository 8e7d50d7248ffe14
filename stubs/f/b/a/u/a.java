// Stand-in for the image loader's base request options: the placeholder, error image and size are kept for the
// request; the other options have no effect here, and each call returns this.
package f.b.a.u;

import android.graphics.drawable.Drawable;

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
            return (T) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public T e(Class<?> resourceClass) {
        return (T) this;
    }

    public T f(f.b.a.q.v.k diskCacheStrategy) {
        return (T) this;
    }

    public T g(f.b.a.q.x.c.l downsampleStrategy) {
        return (T) this;
    }

    public T i(int errorId) {
        this.errorId = errorId;
        return (T) this;
    }

    /**
     * Locking stops nothing here, while the library's locked options throw when they are changed
     * afterwards.
     */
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
        return (T) this;
    }

    public T r(Drawable placeholder) {
        this.placeholder = placeholder;
        return (T) this;
    }

    public T s(f.b.a.i priority) {
        return (T) this;
    }

    public T u(f.b.a.q.o option, Object value) {
        return (T) this;
    }

    public T v(f.b.a.q.m signature) {
        return (T) this;
    }

    public T w(boolean skipMemoryCache) {
        return (T) this;
    }

    public T x(f.b.a.q.t transformation) {
        return y(transformation, true);
    }

    protected T y(f.b.a.q.t transformation, boolean required) {
        return (T) this;
    }

    public T B(f.b.a.q.t... transformations) {
        return (T) this;
    }

    public T C(boolean transformationRequired) {
        return (T) this;
    }
}
