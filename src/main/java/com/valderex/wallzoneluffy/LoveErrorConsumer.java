package com.valderex.wallzoneluffy;

import android.view.View;

final class LoveErrorConsumer<T> implements a.a.d.d_2<Throwable> {

    final View view;

    LoveErrorConsumer(View view) {
        this.view = view;
    }

    @Override
    public final void a(Throwable error) {
        e.a.a_2.c("updatePhotoLiked error: " + error);
        // Only enables the button again; its activated state is left unchanged.
        view.setEnabled(true);
    }
}
