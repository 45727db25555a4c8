/*
 * Makes every request builder of this manager a GlideRequestBuilder and keeps its default options
 * as GlideOptions. The as method is where builders are made, and the typed overrides cast what the
 * parent builds through it. setRequestOptions wraps any other options type before storing it.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Every builder is made here with this manager's glide and context. The casts in asBitmap,
    // asDrawable and the load methods hold only while the parent builds through this method.
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    // Options are always stored as GlideOptions: a plain RequestOptions with centerCrop set, for
    // example, is applied onto a new GlideOptions, which then also carries centerCrop.
    @Override
    protected synchronized void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    // Builds a Drawable request for a uri string through asDrawable, so it goes through as() like
    // the other loads.
    public GlideRequestBuilder<Drawable> loadImage(String uri) {
        return (GlideRequestBuilder<Drawable>) asDrawable().load(uri);
    }
}
