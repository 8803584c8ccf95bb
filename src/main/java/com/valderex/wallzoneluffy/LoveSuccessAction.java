/*
 * Success callback for saveLoved's update. It re-enables the love button and sets its activated
 * state from the photo's loved flag, so the heart matches the saved value. saveLoved's observeOn
 * runs it on the main thread.
 */
package com.valderex.wallzoneluffy;

import android.view.View;

import com.valderex.wallzoneluffy.data.model.Photo;
import io.reactivex.functions.Action;
import timber.log.Timber;

final class LoveSuccessAction implements Action {

    final View view;

    final Photo photo;

    LoveSuccessAction(View view, Photo photo) {
        this.view = view;
        this.photo = photo;
    }

    @Override
    public final void run() {
        Timber.d("updatePhotoLiked success");
        view.setEnabled(true);
        view.setActivated(photo.getLoved());
    }
}
