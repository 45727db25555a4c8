/*
 * Narrows the return type of the fluent RequestBuilder methods so that chains stay typed as
 * GlideRequestBuilder with the same TranscodeType. Every method delegates to the parent and casts
 * the result, which is this builder or a clone of it. GlideRequests creates these builders in its
 * as method, which fixes the resource class from asBitmap or asDrawable onward. Options, listeners
 * and models set here accumulate on the builder until the parent starts a request from it.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

@SuppressWarnings("unused")
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * transcodeClass fixes the type that every request from this builder produces. requestManager
     * is the GlideRequests that created the builder, and it ties the builder's requests to its
     * lifecycle.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }

    /**
     * addListener keeps the listeners already added and appends this one, whereas listener
     * replaces all of them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    /**
     * Clears any listeners added before and leaves only this one.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Each load overload sets the model that this builder fetches, and a later load call replaces
     * the earlier model.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Glide's registered loaders resolve a String model, for example as a URL or as a file path.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * applyOptions and apply are two names for the same parent apply call, so changing one changes
     * both.
     */
    public GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> value) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(value);
    }

    /**
     * Same parent call as clone.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Copies the builder together with its options, so changes to the copy leave this builder
     * untouched.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Same parent call as listener, with the listener typed to this builder's TranscodeType.
     */
    public GlideRequestBuilder<TranscodeType> attachListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * After this call, each later option change is made on a clone, so keep the returned builder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> autoClone() {
        return (GlideRequestBuilder<TranscodeType>) super.autoClone();
    }

    /**
     * centerCrop scales the image to fill the target and crops the excess, while centerInside only
     * scales down to fit, without cropping.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * Chooses which of the source data and the decoded resource are written to the disk cache.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Shown in the target when the load fails; the int overload takes a resource id.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> error(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.error(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Locking stops further option changes from being applied to this builder; later changes throw
     * unless autoClone is set.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    /**
     * Requests a fixed size in pixels, such as 300 by 300, instead of the target's measured size.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * Shown in the target while the load is in progress.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Orders this load against other loads that are waiting.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }
}
