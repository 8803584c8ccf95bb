package com.valderex.wallzoneluffy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppRequestManager extends com.bumptech.glide.k {
    public AppRequestManager(final com.bumptech.glide.d_2 param0, final com.bumptech.glide.d.h param, final com.bumptech.glide.d.m param2, final Context param3) {
        super(param0, param, param2, param3);
    }

    @Override
    protected void a(com.bumptech.glide.g.g param) {
        // Options of any other type are copied into a new AppRequestOptions first, so only that
        // type reaches the superclass through this method.
        if (!(param instanceof AppRequestOptions)) {
            param = new AppRequestOptions().applyOptions(param);
        }
        super.a(param);
    }

    public <ResourceType> AppRequestBuilder<ResourceType> asType(final Class<ResourceType> param) {
        return new AppRequestBuilder<ResourceType>(a, this, param, b);
    }

    public AppRequestBuilder<Bitmap> asBitmap() {
        // The cast throws ClassCastException unless the builder returned by super is an
        // AppRequestBuilder. The same applies to asDrawable and loadFromString.
        return (AppRequestBuilder) super.f();
    }

    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.g();
    }

    public AppRequestBuilder<Drawable> loadFromString(final String param) {
        return (AppRequestBuilder) super.a(param);
    }

    @Override
    public com.bumptech.glide.j f() {
        return asBitmap();
    }

    @Override
    public com.bumptech.glide.j g() {
        return asDrawable();
    }

    @Override
    public com.bumptech.glide.j a(final String param) {
        return loadFromString(param);
    }

    @Override
    public com.bumptech.glide.j a(final Class param) {
        return asType(param);
    }
}
