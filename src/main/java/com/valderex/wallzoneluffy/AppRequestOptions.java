package com.valderex.wallzoneluffy;

import android.graphics.Bitmap;

import com.bumptech.glide.h_2;

/**
 * Every typed method below calls the superclass method explicitly through super, and every
 * overridden base method forwards to its typed counterpart. Calls made through the base type
 * therefore still return an AppRequestOptions, without looping back into the override.
 */
public final class AppRequestOptions extends com.bumptech.glide.g.g implements Cloneable {
    public final AppRequestOptions cloneTyped() {

        // The cast works only if the superclass call returns an instance of this runtime class;
        // otherwise ClassCastException is thrown. The same holds for every cast in this class.
        return (AppRequestOptions) super.a();
    }

    public final AppRequestOptions centerCropOption() {

        return (AppRequestOptions) super.d();
    }

    public final AppRequestOptions fitCenterOption() {
        return (AppRequestOptions) super.e();
    }

    public final AppRequestOptions circleCropOption() {
        return (AppRequestOptions) super.f();
    }

    public final AppRequestOptions dontAnimateOption() {
        return (AppRequestOptions)super.g();
    }

    public final AppRequestOptions dontTransformOption() {
        return (AppRequestOptions)super.h();
    }

    public final AppRequestOptions noTransformOption() {
        return (AppRequestOptions)super.i();
    }

    public final AppRequestOptions thumbnailScale(float param) {
        return (AppRequestOptions) super.a(param);
    }

    public final AppRequestOptions overrideSize(int size) {
        return (AppRequestOptions) super.a(size);
    }

    @Override
    public com.bumptech.glide.g.g a() {
        return cloneTyped();
    }

    @Override
    public com.bumptech.glide.g.g a(float param) {
        return thumbnailScale(param);
    }

    @Override
    public com.bumptech.glide.g.g a(int size) {
        return overrideSize(size);
    }

    @Override
    public com.bumptech.glide.g.g a(int param0, int param1) {
        return overrideSizeXY(param0, param1);
    }

    @Override
    public com.bumptech.glide.g.g a(com.bumptech.glide.c.d.a.j param) {
        return downsample(param);
    }

    @Override
    public com.bumptech.glide.g.g a(com.bumptech.glide.c.i param0, Object param1) {
        return setOption(param0, param1);
    }

    @Override
    public com.bumptech.glide.g.g a(com.bumptech.glide.g.g param) {
        return applyOptions(param);
    }

    @Override
    public com.bumptech.glide.g.g a(h_2 param) {
        return transformWith(param);
    }

    @Override
    public com.bumptech.glide.g.g a(boolean param) {
        return skipMemoryCache(param);
    }

    @Override
    public com.bumptech.glide.g.g b(com.bumptech.glide.c.b.i param) {
        return diskCacheStrategy(param);
    }

    @Override
    public com.bumptech.glide.g.g b(com.bumptech.glide.c.h param) {
        return priority(param);
    }

    @Override
    public com.bumptech.glide.g.g b(com.bumptech.glide.c.m param) {
        return transformBitmap(param);
    }

    @Override
    public com.bumptech.glide.g.g b(Class param) {
        return resourceClass(param);
    }

    @Override
    public com.bumptech.glide.g.g b(boolean param) {
        return onlyRetrieveFromCache(param);
    }

    public final AppRequestOptions overrideSizeXY(int param, int param1) {
        return (AppRequestOptions)super.a(param, param1);
    }

    public final AppRequestOptions downsample(com.bumptech.glide.c.d.a.j param) {
        return (AppRequestOptions) super.a(param);
    }

    /**
     * T ties the option value to the key's type, so a mismatched value fails to compile here, even
     * though the raw override above accepts any Object.
     */
    public final <T> AppRequestOptions setOption(com.bumptech.glide.c.i<T> param, T option) {
        return (AppRequestOptions) super.a(param, option);
    }

    public final AppRequestOptions applyOptions(com.bumptech.glide.g.g options) {
        return (AppRequestOptions) super.a(options);
    }

    public final AppRequestOptions transformWith(h_2 param) {
        return (AppRequestOptions) super.a(param);
    }

    public final AppRequestOptions diskCacheStrategy(com.bumptech.glide.c.b.i strategy) {
        return (AppRequestOptions) super.b(strategy);
    }

    public final AppRequestOptions priority(com.bumptech.glide.c.h param) {
        return (AppRequestOptions) super.b(param);
    }

    public final AppRequestOptions transformBitmap(com.bumptech.glide.c.m<Bitmap> param) {
        return (AppRequestOptions) super.b(param);
    }

    public final AppRequestOptions resourceClass(Class<?> param) {
        return (AppRequestOptions) super.b(param);
    }

    /**
     * Both this method and overrideSize call super.a with one argument, and the compiler picks the
     * boolean or int overload from the parameter type. Changing a parameter type would silently
     * retarget the call, and the same goes for the super.b overloads.
     */
    public final AppRequestOptions skipMemoryCache(boolean param) {
        return (AppRequestOptions) super.a(param);
    }

    /**
     * Object.clone is routed to the typed copy, so both entry points return the same thing.
     */
    @Override
    public Object clone() {
        return cloneTyped();
    }

    @Override
    public com.bumptech.glide.g.g d() {
        return centerCropOption();
    }

    public final AppRequestOptions onlyRetrieveFromCache(boolean param) {
        return (AppRequestOptions) super.b(param);
    }

    @Override
    public com.bumptech.glide.g.g e() {
        return fitCenterOption();
    }

    @Override
    public com.bumptech.glide.g.g f() {
        return circleCropOption();
    }

    @Override
    public com.bumptech.glide.g.g g() {
        return dontAnimateOption();
    }

    @Override
    public com.bumptech.glide.g.g h() {
        return dontTransformOption();
    }

    @Override
    public com.bumptech.glide.g.g i() {
        return noTransformOption();
    }
}
