package com.valderex.wallzoneluffy;

import android.view.View;

import com.valderex.wallzoneluffy.data.model.Photo;

final class LoveSuccessAction implements a.a.d.a_2 {

    final View view;

    final Photo photo;

    LoveSuccessAction(View view, Photo photo) {
        this.view = view;
        this.photo = photo;
    }

    @Override
    public final void a() {
        e.a.a_2.a("updatePhotoLiked success");
        view.setEnabled(true);
        // Copies the flag toggled before the update onto the button, which was disabled until now.
        view.setActivated(photo.getLoved());
    }
}
