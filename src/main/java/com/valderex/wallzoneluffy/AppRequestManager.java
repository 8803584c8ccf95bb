/*
 * Glide request manager that hands out AppRequestBuilder instances and keeps its default options
 * as AppRequestOptions. asType builds the builder directly, and the as override routes to it. The
 * casts in asBitmap, asDrawable and loadFromString hold when the base class creates its builders
 * through as.
 */
package com.valderex.wallzoneluffy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(final Glide glide, final Lifecycle lifecycle, final RequestManagerTreeNode treeNode, final Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions param) {
        // Options of any other type are merged into a new AppRequestOptions before the base stores
        // them, so options set through this method are always the app type.
        if (!(param instanceof AppRequestOptions)) {
            param = new AppRequestOptions().applyOptions(param);
        }
        super.setRequestOptions(param);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(final Class<ResourceType> param) {
        return new AppRequestBuilder<ResourceType>(glide, this, param, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    public AppRequestBuilder<Drawable> loadFromString(final String param) {
        return (AppRequestBuilder) super.load(param);
    }

    /**
     * The return type is raw, but the object returned is still the AppRequestBuilder from
     * loadFromString.
     */
    @Override
    public RequestBuilder load(final String param) {
        return loadFromString(param);
    }

    @Override
    public RequestBuilder as(final Class param) {
        return asType(param);
    }
}
