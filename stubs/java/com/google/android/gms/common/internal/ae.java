// Stand-in for the Play Services precondition helper: a null check.
package com.google.android.gms.common.internal;

public final class ae {

    private ae() {
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
