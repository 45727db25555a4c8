package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import g.f.a.Glide;
import g.f.a.RequestBuilder;
import g.f.a.RequestManager;
import g.f.a.p.Lifecycle;
import g.f.a.p.RequestManagerTreeNode;
import g.f.a.s.RequestOptions;

/**
 * Request manager that hands out GlideRequestBuilder instances and always passes GlideOptions to
 * its parent.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Every builder is made here with this manager's b and c. The casts in j, k and the load
    // methods hold only while the parent builds through this method.
    @Override
    public <ResourceType> RequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(b, this, resourceClass, c);
    }

    @Override
    public RequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public RequestBuilder k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) k().load(resourceId);
    }

    @Override
    public RequestBuilder load(String string) {
        return (GlideRequestBuilder) k().load(string);
    }

    // Plain RequestOptions are copied onto a new GlideOptions, so the parent always receives
    // GlideOptions. A GlideOptions argument is passed on as it is, not copied.
    @Override
    public void q(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.q(toSet);
        } else {
            super.q(new GlideOptions().apply(toSet));
        }
    }

    // Follows the same path as load(String) but is typed for Drawable. The cast is unchecked.
    public GlideRequestBuilder<Drawable> loadImage(String uri) {
        return (GlideRequestBuilder<Drawable>) k().load(uri);
    }
}
