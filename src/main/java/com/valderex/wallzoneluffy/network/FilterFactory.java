package com.valderex.wallzoneluffy.network;

import android.graphics.Color;

import java.util.List;

import jp.a.a.a.a.i;
import jp.a.a.a.a.j;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class FilterFactory {
    public static final FilterFactory instance = new FilterFactory();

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

    /**
     * Built from FilterType.values(), so a new enum constant appears here with no other change.
     */
    public final List<FilterType> getFilterTypes() {
        FilterType[] values = FilterType.values();
        return b.a.a_2.a(values);
    }

    /**
     * None yields null, so callers must handle a null filter. Every other constant needs a case
     * here, or the default branch throws NoWhenBranchMatchedException.
     */
    public final jp.a.a.a.a_2 createFilter(FilterType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");

        switch (type) {
            case None:
                return null;
            case Toon:
                return new i();
            case Contrast:
                return new jp.a.a.a.a.b_2();
            case Invert:
                return new jp.a.a.a.a.d_2();
            case Pixel:
                return new jp.a.a.a.a.e_2();
            case Sepia:
                return new jp.a.a.a.a.f();
            case Sketch:
                return new jp.a.a.a.a.g();
            case Swirl:
                return new jp.a.a.a.a.h();
            case Brightness:
                return new jp.a.a.a.a.a_2();
            case Vignette:
                return new j();
            case Blur:
                return new jp.a.a.a.b_2(15);
            case Gray:
                return new jp.a.a.a.d_2();
            case Red:
                // The tints share alpha 70 of 255, about 27% opacity, with one channel at full
                // strength.
                return new jp.a.a.a.c_2(Color.argb(70, 255, 0, 0));
            case Green:
                return new jp.a.a.a.c_2(Color.argb(70, 0, 255, 0));
            case Blue:
                return new jp.a.a.a.c_2(Color.argb(70, 0, 0, 255));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
