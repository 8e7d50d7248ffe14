/*
 * Subclass of f.b.a.u.f_2 that overrides its chainable methods so each result is cast back to
 * GlideRequestOptions, letting call chains keep this type. Most overrides delegate to the
 * superclass method of the same name. The exceptions are clone(), which returns what d_5()
 * returns; x(), which goes through y(transformation, true); and k(), which sets the inherited
 * field v to true and returns this without calling super.
 */
package app.ads;

import android.graphics.drawable.Drawable;

/**
 * Request options whose builder methods keep returning this options type.
 */
public final class GlideRequestOptions extends f.b.a.u.f_2 implements Cloneable {
    public GlideRequestOptions applyOptions(f.b.a.u.a<?> other) {
        // A typed alias of a(other), so callers get GlideRequestOptions back without casting.
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public f.b.a.u.a a(f.b.a.u.a other) {
        // Each cast in this class throws ClassCastException if the superclass returns an object
        // that is not a GlideRequestOptions; the chain works only while the superclass returns
        // this instance or another of this type.
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public f.b.a.u.a c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public Object clone() {
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    public f.b.a.u.a d_5() {
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    public f.b.a.u.a e(Class resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    public f.b.a.u.a f(f.b.a.q.v.k diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public f.b.a.u.a g(f.b.a.q.x.c.l downsampleStrategy) {
        return (GlideRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    public f.b.a.u.a i(int resourceId) {
        return (GlideRequestOptions) super.i(resourceId);
    }

    @Override
    public f.b.a.u.a k() {
        v = true;
        return this;
    }

    @Override
    public f.b.a.u.a l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public f.b.a.u.a b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public f.b.a.u.a m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public f.b.a.u.a n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public f.b.a.u.a p(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.p(overrideWidth, overrideHeight);
    }

    @Override
    public f.b.a.u.a q(int theme) {
        return (GlideRequestOptions) super.q(theme);
    }

    @Override
    public f.b.a.u.a r(Drawable errorDrawable) {
        return (GlideRequestOptions) super.r(errorDrawable);
    }

    @Override
    public f.b.a.u.a s(f.b.a.i priority) {
        return (GlideRequestOptions) super.s(priority);
    }

    @Override
    public f.b.a.u.a u(f.b.a.q.o option,
                       Object value) {
        return (GlideRequestOptions) super.u(option, value);
    }

    @Override
    public f.b.a.u.a v(f.b.a.q.m key) {
        return (GlideRequestOptions) super.v(key);
    }

    @Override
    public f.b.a.u.a w(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.w(skipMemoryCache);
    }

    @Override
    public f.b.a.u.a x(f.b.a.q.t transformation) {
        return (GlideRequestOptions) y(transformation, true);
    }

    @SafeVarargs
    @Override
    public final f.b.a.u.a B(f.b.a.q.t... transformations) {
        return (GlideRequestOptions) super.B(transformations);
    }

    @Override
    public f.b.a.u.a C(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.C(isTransformationRequired);
    }
}
