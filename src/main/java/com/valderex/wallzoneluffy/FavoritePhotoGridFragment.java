/*
 * Shows the favorite photos grid on top of the base grid fragment and adds confirmation dialogs.
 * Tapping a photo opens the detail activity. Tapping a love button, which the adapter has already
 * toggled, asks for confirmation and then saves the photo as not loved through saveLoved. A menu
 * item, enabled only while the list holds photos, asks for confirmation before removing all
 * favorites through the view model on the io scheduler. That subscription joins the base class's
 * disposables. The view model is activity-scoped, so each request for FavoriteViewModel from the
 * same activity returns one instance.
 */
package com.valderex.wallzoneluffy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.viewmodel.FavoriteViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

public final class FavoritePhotoGridFragment extends PhotoGridFragment<FavoriteViewModel> {

    /**
     * Sends grid clicks through static helpers to private methods. getPhotoClickListener returns
     * this same instance, and the base onCreateView hands it to each new adapter.
     */
    private final PhotoClickListener listener = new PhotoClickListener() {
        @Override
        public void onPhotoClicked(int position) {
            forwardPhotoClick(FavoritePhotoGridFragment.this, position);
        }

        @Override
        public void onLoveClicked(View buttonView, Photo photo) {
            forwardLoveClick(FavoritePhotoGridFragment.this, buttonView, photo);
        }
    };

    // Enables "remove all" only when there are photos
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // getPhotoCount is 0 until the first photo list arrives, so the item stays disabled until
        // then.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.favorite_menu_remove_all);
            if (item != null) item.setEnabled(getPhotoCount() > 0);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // super runs next with the same menu, whether or not favorite_menu was inflated here.
        if (inflater != null) inflater.inflate(R.menu.favorite_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    // Handles the "remove all" menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item leaves id null and falls through to super.
        Integer id = item != null ? item.getItemId() : null;
        // The comparison unboxes id, so the null check has to come first.
        if (id != null && id == R.id.favorite_menu_remove_all) {
            showRemoveAllDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FavoriteViewModel createViewModel() {
        // The base onCreate calls this once each time the fragment is created.
        return createFavoriteViewModel();
    }

    @Override
    public String getScreenTitle() {
        // getResources needs an attached fragment; the base class calls this from onCreateView,
        // while it is attached.
        return getResources().getString(R.string.navigation_favorite);
    }

    @Override
    public PhotoClickListener getPhotoClickListener() {
        return listener;
    }

    @Override
    public void clearViewCache() {
        // This replaces the parent version, so the call from the parent's onDestroyView() also
        // clears this class's viewCache and not the parent's.
        if (viewCache != null) viewCache.clear();
    }

    public FavoriteViewModel createFavoriteViewModel() {
        // Scoped to the activity rather than the fragment, so the instance and its scroll position
        // outlive this fragment's views.
        return ViewModelProviders.of(getActivity()).get(FavoriteViewModel.class);
    }

    @Override
    public void onDestroyView() {
        // super stores the first visible grid position in the view model and already dispatches to
        // this class's clearViewCache; the call below clears it again.
        super.onDestroyView();
        clearViewCache();
    }

    private void openPhotoDetail(int position) {
        // getPhoto returns null before any list has arrived, and then nothing opens; otherwise the
        // intent carries the grid position and the photo URL.
        Photo photo = getPhoto(position);
        if (photo != null)
            startActivity(DetailActivity.Companion.createIntent(getActivity(), position, photo.getUrl()));
    }

    private static void forwardLoveClick(FavoritePhotoGridFragment fragment, View view, Photo photo) {
        fragment.showRemoveDialog(view, photo);
    }

    private static void forwardPhotoClick(FavoritePhotoGridFragment fragment, int position) {
        fragment.openPhotoDetail(position);
    }

    /**
     * When this runs, the adapter has already flipped the photo's loved flag. Without a context no
     * dialog appears, and that in-memory flip stays as it is.
     */
    private void showRemoveDialog(final View view, final Photo photo) {
        Context context = getContext();
        if (context != null)
            new AlertDialog.Builder(context)
                    .setTitle(R.string.alert_fav_title)
                    .setMessage(R.string.alert_fav_message)
                    .setPositiveButton(R.string.alert_remove, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // Only confirming saves the photo, unloved even when a cancelled tap
                            // toggled it back;
                            // cancel saves nothing.
                            photo.setLoved(false);
                            // saveLoved disables the button until the update reports success or
                            // error.
                            saveLoved(view, photo);
                        }
                    })
                    .setNegativeButton(R.string.alert_cancel, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    private void showRemoveAllDialog() {
        Context context = getContext();
        if (context != null)
            new AlertDialog.Builder(context)
                    .setTitle(R.string.alert_fav_title_all)
                    .setMessage(R.string.alert_fav_message_all)
                    .setPositiveButton(R.string.alert_remove_all, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            confirmRemoveAll(FavoritePhotoGridFragment.this);
                        }
                    })
                    .setNegativeButton(R.string.alert_cancel, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * subscribe() attaches no callbacks, so nothing here changes the grid when the removal
     * finishes.
     */
    private void removeAllPhotos() {
        // This goes into the shared disposables, so onDestroy() covers it together with the other
        // subscriptions.
        getDisposables().add(
                getViewModel().removeAllFavorites()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe());
    }

    private static void confirmRemoveAll(FavoritePhotoGridFragment fragment) {
        fragment.removeAllPhotos();
    }

    /**
     * This field hides the base class's private field of the same name, and only this class's
     * clearViewCache reads it.
     */
    private HashMap viewCache;
}
