/*
 * Glide request builder whose configuration and load calls keep returning this subclass, so
 * chained calls stay on AppRequestBuilder and its AppRequestOptions. Option setters such as
 * dontAnimate and placeholder first make sure the builder's options are an AppRequestOptions,
 * copying them into a new one when they are not. They then store the typed result back into
 * requestOptions. The base-typed overrides near the end each forward to a typed method, which
 * calls the Glide base implementation and casts, so the actual work is done by the base class.
 */
package com.valderex.wallzoneluffy;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each typed method (listenerTyped, loadTyped, applyTyped, transitionTyped) calls the matching
 * super method and casts the result. Overrides forward to them, so calls through the base type
 * return this subclass, provided super returns an AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable
{
    /**
     * Object.clone keeps the runtime class, so the copy is an AppRequestBuilder; clone() below
     * returns it through this method.
     */
    public AppRequestBuilder<TranscodeType> cloneBuilder()
    {
        return (AppRequestBuilder)super.clone();
    }

    public AppRequestBuilder<TranscodeType> dontAnimate()
    {
        AppRequestOptions appRequestOptions;
        // This is the same copy-if-needed step described in placeholder below, here so that
        // dontAnimateOption can be called on an AppRequestOptions.
        if ((getMutableOptions() instanceof AppRequestOptions)) {
            appRequestOptions = (AppRequestOptions)getMutableOptions();
        } else {
            appRequestOptions = new AppRequestOptions().applyOptions(requestOptions);
        }
        requestOptions = appRequestOptions.dontAnimateOption();
        return this;
    }

    public AppRequestBuilder<TranscodeType> placeholder(int param)
    {
        AppRequestOptions appRequestOptions;
        // Options that are not already AppRequestOptions are first copied into a fresh instance so
        // the typed call can be made. The result replaces requestOptions, and this builder is returned for
        // chaining.
        if ((getMutableOptions() instanceof AppRequestOptions)) {
            appRequestOptions = (AppRequestOptions)getMutableOptions();
        } else {
            appRequestOptions = new AppRequestOptions().applyOptions(requestOptions);
        }
        requestOptions = appRequestOptions.placeholder(param);
        return this;
    }

    public AppRequestBuilder<TranscodeType> listenerTyped(final RequestListener<TranscodeType> param)
    {
        return (AppRequestBuilder)super.listener(param);
    }

    @Override
    public RequestBuilder<TranscodeType> clone()
    {
        return cloneBuilder();
    }

    /**
     * The constructor is package-private; AppRequestManager.asType creates instances by passing
     * its glide, itself as the manager, and its context.
     */
    AppRequestBuilder(final Glide glide, final RequestManager requestManager, final Class<TranscodeType> transcodeClass, final Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> loadTyped(final Bitmap param)
    {
        return (AppRequestBuilder)super.load(param);
    }

    /**
     * The Object overload receives any model not matched by the Bitmap or String overloads at
     * compile time. Overloads are chosen by static type, so a String held in an Object variable
     * lands here.
     */
    public AppRequestBuilder<TranscodeType> loadTyped(final Object param)
    {
        return (AppRequestBuilder)super.load(param);
    }

    public AppRequestBuilder<TranscodeType> loadTyped(final String param)
    {
        return (AppRequestBuilder)super.load(param);
    }

    public AppRequestBuilder<TranscodeType> applyTyped(final RequestOptions param)
    {
        return (AppRequestBuilder)super.apply(param);
    }

    public AppRequestBuilder<TranscodeType> transitionTyped(final TransitionOptions<?, ? super TranscodeType> param)
    {
        return (AppRequestBuilder)super.transition(param);
    }

    /**
     * Overriding with a covariant return means code holding this builder as a RequestBuilder still
     * gets an AppRequestBuilder back from load, apply, listener and transition.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Bitmap param) {
        return loadTyped(param);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(RequestOptions param) {
        return applyTyped(param);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> param) {
        return listenerTyped(param);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> param) {
        return transitionTyped(param);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object param) {
        return loadTyped(param);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String param) {
        return loadTyped(param);
    }
}
