/*
 * Maps each FilterType to a Glide bitmap transformation from the glide-transformations library,
 * creating a new instance per call. getFilterTypes exposes every constant in declaration order,
 * with None first, so a caller can list them and pass one back to createFilter. None yields null,
 * which stands for no transformation.
 */
package com.valderex.wallzoneluffy.network;

import android.graphics.Color;

import java.util.List;

import jp.wasabeef.glide.transformations.BitmapTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class FilterFactory {
    public static final FilterFactory instance = new FilterFactory();

    /**
     * Declaration order is the order getFilterTypes returns; reordering the constants reorders
     * that list.
     */
    public enum FilterType {
        None,
        Toon,
        Sepia,
        Contrast,
        Invert,
        Pixel,
        Sketch,
        Swirl,
        Brightness,
        Vignette,
        Blur,
        Gray,
        Red,
        Green,
        Blue
    }

    private FilterFactory() {
    }

    public final List<FilterType> getFilterTypes() {
        // values() returns a fresh array each time, so each call gets a new fixed-size list backed
        // by that array.
        return ArraysKt.asList(FilterType.values());
    }

    public final BitmapTransformation createFilter(FilterType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");

        switch (type) {
            case None:
                // Callers must treat null here as the unfiltered case.
                return null;
            case Toon:
                return new ToonFilterTransformation();
            case Contrast:
                return new ContrastFilterTransformation();
            case Invert:
                return new InvertFilterTransformation();
            case Pixel:
                return new PixelationFilterTransformation();
            case Sepia:
                return new SepiaFilterTransformation();
            case Sketch:
                return new SketchFilterTransformation();
            case Swirl:
                return new SwirlFilterTransformation();
            case Brightness:
                return new BrightnessFilterTransformation();
            case Vignette:
                return new VignetteFilterTransformation();
            case Blur:
                // Blur radius 15; a larger value gives a stronger blur.
                return new BlurTransformation(15);
            case Gray:
                return new GrayscaleTransformation();
            case Red:
                // Alpha 70 of 255, about 27 percent, tints the image red while keeping it visible;
                // green and blue below use the same alpha.
                return new ColorFilterTransformation(Color.argb(70, 255, 0, 0));
            case Green:
                return new ColorFilterTransformation(Color.argb(70, 0, 255, 0));
            case Blue:
                return new ColorFilterTransformation(Color.argb(70, 0, 0, 255));
            default:
                // Every current constant has a case, so only a constant added without one lands
                // here and throws.
                throw new NoWhenBranchMatchedException();
        }
    }
}
