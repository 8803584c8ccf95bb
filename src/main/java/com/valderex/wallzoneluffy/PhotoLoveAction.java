package com.valderex.wallzoneluffy;

import android.view.View;

import com.valderex.wallzoneluffy.data.model.Photo;
import io.reactivex.functions.Action;

// Runs once the favourite state is saved: shows it on the love button and enables the button again.
final class PhotoLoveAction implements Action {
    final Photo photo;
    final PhotoPageFragment fragment;

    @Override
    public final void run() {
        // The button is read through the fragment, so a view recreated during the save is still
        // updated.
        View loveButton = this.fragment.getLoveButton();
        if (loveButton != null) {
            loveButton.setActivated(this.photo.getLoved());
        }

        // Read again so the enable step sees the same current button.
        loveButton = this.fragment.getLoveButton();
        if (loveButton != null) {
            loveButton.setEnabled(true);
        }

    }

    PhotoLoveAction(Photo photo, PhotoPageFragment fragment) {
        this.photo = photo;
        this.fragment = fragment;
    }
}
