/*
 * Error callback for saveLoved's update. It logs the failure and re-enables the love button. The
 * button's activated state and the photo's loved flag stay as they were.
 */
package com.valderex.wallzoneluffy;

import android.view.View;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LoveErrorConsumer implements Consumer<Throwable> {

    final View view;

    LoveErrorConsumer(View view) {
        this.view = view;
    }

    @Override
    public final void accept(Throwable error) {
        Timber.e("updatePhotoLiked error: " + error);
        view.setEnabled(true);
    }
}
