/*
 * Glide request options whose setters return AppRequestOptions instead of the base type. Each
 * option has a typed final method that calls the base implementation and casts, and the base-typed
 * override forwards to that typed method. Callers holding a RequestOptions therefore still get
 * this class back. The casts succeed when the base method returns this object or a clone of it,
 * since cloning keeps the runtime class. AppRequestBuilder and AppRequestManager convert other
 * options into this type by calling applyOptions on a new instance.
 */
package com.valderex.wallzoneluffy;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    public final AppRequestOptions cloneTyped() {

        // The clone is built on Object.clone, which keeps the runtime class, so the cast holds for
        // this class.
        return (AppRequestOptions) super.clone();
    }

    public final AppRequestOptions centerCropOption() {

        return (AppRequestOptions) super.centerCrop();
    }

    public final AppRequestOptions fitCenterOption() {
        return (AppRequestOptions) super.fitCenter();
    }

    public final AppRequestOptions circleCropOption() {
        return (AppRequestOptions) super.circleCrop();
    }

    public final AppRequestOptions dontAnimateOption() {
        return (AppRequestOptions)super.dontAnimate();
    }

    public final AppRequestOptions dontTransformOption() {
        return (AppRequestOptions)super.dontTransform();
    }

    /**
     * This calls the same base method as dontTransformOption, so both names give the same options.
     */
    public final AppRequestOptions noTransformOption() {
        return (AppRequestOptions)super.dontTransform();
    }

    /**
     * The multiplier is passed through unchanged; the base method decides which values it accepts.
     */
    public final AppRequestOptions sizeMultiplierOption(float param) {
        return (AppRequestOptions) super.sizeMultiplier(param);
    }

    @Override
    public final AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public RequestOptions sizeMultiplier(float param) {
        return sizeMultiplierOption(param);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return overrideSizeXY(width, height);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions apply(RequestOptions param) {
        return applyOptions(param);
    }

    @Override
    public RequestOptions priority(Priority param) {
        return priorityOption(param);
    }

    @Override
    public RequestOptions signature(Key param) {
        return signatureOption(param);
    }

    /**
     * This takes a raw Transformation and hands it to transformBitmap, which expects a
     * Transformation of Bitmap; the generic type is not checked at this point.
     */
    @Override
    public RequestOptions transform(Transformation param) {
        return transformBitmap(param);
    }

    @Override
    public RequestOptions decode(Class param) {
        return decodeOption(param);
    }


    public final AppRequestOptions overrideSizeXY(int width, int height) {
        return (AppRequestOptions)super.override(width, height);
    }

    @Override
    public final AppRequestOptions downsample(DownsampleStrategy param) {
        return (AppRequestOptions) super.downsample(param);
    }

    /**
     * The shared type parameter ties the value to the option's type at compile time; the raw set
     * override above forwards here without that check.
     */
    public final <T> AppRequestOptions setOption(Option<T> param, T option) {
        return (AppRequestOptions) super.set(param, option);
    }

    /**
     * This merges the given options into this one through the base apply. Calling new
     * AppRequestOptions().applyOptions(x) is how the builder and manager turn any options x into
     * this type.
     */
    public final AppRequestOptions applyOptions(RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    public final AppRequestOptions priorityOption(Priority param) {
        return (AppRequestOptions) super.priority(param);
    }

    @Override
    public final AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final AppRequestOptions signatureOption(Key param) {
        return (AppRequestOptions) super.signature(param);
    }

    public final AppRequestOptions transformBitmap(Transformation<Bitmap> param) {
        return (AppRequestOptions) super.transform(param);
    }

    public final AppRequestOptions decodeOption(Class<?> param) {
        return (AppRequestOptions) super.decode(param);
    }

    /**
     * Both this method and placeholder override the base method of the same name, so calls through
     * the base type return an AppRequestOptions, and the same goes for the other final overrides.
     */
    @Override
    public final AppRequestOptions skipMemoryCache(boolean param) {
        return (AppRequestOptions) super.skipMemoryCache(param);
    }

    @Override
    public RequestOptions clone() {
        return cloneTyped();
    }

    @Override
    public RequestOptions centerCrop() {
        return centerCropOption();
    }

    /**
     * Like skipMemoryCache, this override already returns the subclass, so it needs no separate
     * typed method.
     */
    @Override
    public final AppRequestOptions onlyRetrieveFromCache(boolean param) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(param);
    }

    @Override
    public RequestOptions fitCenter() {
        return fitCenterOption();
    }

    @Override
    public RequestOptions circleCrop() {
        return circleCropOption();
    }

    @Override
    public RequestOptions dontAnimate() {
        return dontAnimateOption();
    }

    @Override
    public RequestOptions dontTransform() {
        return dontTransformOption();
    }
}
