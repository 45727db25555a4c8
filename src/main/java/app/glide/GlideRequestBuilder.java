package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import g.f.a.Glide;
import g.f.a.Priority;
import g.f.a.RequestBuilder;
import g.f.a.RequestManager;
import g.f.a.o.Key;
import g.f.a.o.Option;
import g.f.a.o.Transformation;
import g.f.a.o.u.DiskCacheStrategy;
import g.f.a.o.w.c.DownsampleStrategy;
import g.f.a.s.BaseRequestOptions;
import g.f.a.s.RequestListener;

/**
 * Overrides narrow return types to GlideRequestBuilder so chains keep this type. Each cast holds
 * only while the parent returns this builder or a clone of the same runtime class.
 */
@SuppressWarnings("unused")
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // All arguments are passed to the parent unchanged.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.C(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> D(Transformation transformation) {
        return (GlideRequestBuilder<TranscodeType>) transform(transformation, true);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.H(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> I(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.I(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> J_2(BaseRequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.J_2(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.Q(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * S and load(String) both go through U, so a String model takes the same path whichever name
     * is used.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> S(Object model) {
        return (GlideRequestBuilder<TranscodeType>) U(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) U(string);
    }

    /**
     * applyOptions and apply are two names for the same parent J_2 call, so changing one changes
     * both.
     */
    public GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> value) {
        return (GlideRequestBuilder<TranscodeType>) super.J_2(value);
    }

    /**
     * Same parent call as c.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    /**
     * placeholder is the same call as u, and error is the same as k. Changing either member of a
     * pair affects both names.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable value) {
        return (GlideRequestBuilder<TranscodeType>) super.u(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> error(Drawable value) {
        return (GlideRequestBuilder<TranscodeType>) super.k(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.J_2(options);
    }

    /**
     * Same parent call as Q, with the listener typed to this builder's TranscodeType.
     */
    public GlideRequestBuilder<TranscodeType> attachListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.Q(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e() {
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * Delegates to this class's clone instead of the parent's f_5, so the copy comes back through
     * the cast in clone.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> f_5() {
        return clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.j(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.k(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    /**
     * Like GlideOptions.n, this sets the flag itself and returns this without calling the parent's
     * n.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> n() {
        u_2 = true;
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o() {
        return (GlideRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> p() {
        return (GlideRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> q() {
        return (GlideRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> t(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.t(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.u(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }
}
