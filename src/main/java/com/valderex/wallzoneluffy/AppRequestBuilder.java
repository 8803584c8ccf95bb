package com.valderex.wallzoneluffy;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Each b overload calls the matching super.a and casts the result. The a overrides forward to b,
 * so calls through the base type return this subclass, provided super returns an
 * AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.j<TranscodeType>
    implements Cloneable
{
    public AppRequestBuilder<TranscodeType> cloneBuilder()
    {
        return (AppRequestBuilder)super.b();
    }

    public AppRequestBuilder<TranscodeType> dontAnimate()
    {
        AppRequestOptions appRequestOptions;
        if ((a() instanceof AppRequestOptions)) {
            appRequestOptions = (AppRequestOptions)a();
        } else {
            appRequestOptions = new AppRequestOptions().applyOptions(b);
        }
        b = appRequestOptions.fitCenterOption();
        return this;
    }

    public AppRequestBuilder<TranscodeType> overrideSize(int param)
    {
        AppRequestOptions appRequestOptions;
        // Options that are not already AppRequestOptions are first copied into a fresh instance so
        // the typed call can be made. The result replaces b, and this same builder is returned for
        // chaining.
        if ((a() instanceof AppRequestOptions)) {
            appRequestOptions = (AppRequestOptions)a();
        } else {
            appRequestOptions = new AppRequestOptions().applyOptions(b);
        }
        b = appRequestOptions.overrideSize(param);
        return this;
    }

    public AppRequestBuilder<TranscodeType> b(final com.bumptech.glide.g.f<TranscodeType> param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    @Override
    public Object clone()
    {
        return cloneBuilder();
    }

    /**
     * Package-private: instances come from AppRequestManager.asType, which passes the manager
     * itself as the second argument.
     */
    AppRequestBuilder(final com.bumptech.glide.d_2 param0, final com.bumptech.glide.k param, final Class<TranscodeType> param2, final Context param3)
    {
        super(param0, param, param2, param3);
    }

    public AppRequestBuilder<TranscodeType> b(final Bitmap param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    public AppRequestBuilder<TranscodeType> b(final Object param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    public AppRequestBuilder<TranscodeType> b(final String param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    public AppRequestBuilder<TranscodeType> b(final com.bumptech.glide.g.g param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    public AppRequestBuilder<TranscodeType> b(final com.bumptech.glide.l<?, ? super TranscodeType> param)
    {
        return (AppRequestBuilder)super.a(param);
    }

    @Override
    public com.bumptech.glide.j b() {
        return cloneBuilder();
    }

    @Override
    public com.bumptech.glide.j a(Bitmap param) {
        return b(param);
    }

    @Override
    public com.bumptech.glide.j a(com.bumptech.glide.g.g param) {
        return b(param);
    }

    @Override
    public com.bumptech.glide.j a(com.bumptech.glide.g.f param) {
        return b(param);
    }

    @Override
    public com.bumptech.glide.j a(com.bumptech.glide.l param) {
        return b(param);
    }

    @Override
    public com.bumptech.glide.j a(Object param) {
        return b(param);
    }

    @Override
    public com.bumptech.glide.j a(String param) {
        return b(param);
    }
}
