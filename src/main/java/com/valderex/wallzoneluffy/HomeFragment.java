/*
 * Home tab of the photo grid, supplying PhotoGridFragment with its view model, screen title,
 * options menu and photo click handling. Tapping a photo opens DetailActivity for a result, and
 * the position it returns scrolls the grid back to where the user ended. The rate-app and
 * more-apps menu items launch store intents from StoreLinks. When no activity can handle the store
 * intent, a fallback intent is used instead.
 */
package com.valderex.wallzoneluffy;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.valderex.wallzoneluffy.data.model.Photo;
import com.valderex.wallzoneluffy.network.AppLinks;
import com.valderex.wallzoneluffy.network.StoreLinks;
import com.valderex.wallzoneluffy.viewmodel.BaseViewModel;
import com.valderex.wallzoneluffy.viewmodel.HomeViewModel;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends PhotoGridFragment
{
    /**
     * The listener is created once in the constructor and handed to the base class through
     * getPhotoClickListener.
     */
    private final PhotoGridFragment.PhotoClickListener listener;
    private HashMap viewCache;

    private final void openDetail(int assetPosition) {
        // No photo URL is passed, so the detail pages over the whole list. The request code must
        // match the check in the result handler.
        Intent intent = DetailActivity.Companion.createIntent(this.getActivity(), assetPosition, null);
        this.startActivityForResult(intent, SearchFragment.REQUEST_CODE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results or request codes are ignored. A missing key_position extra scrolls to
        // position 0.
        if (requestCode == SearchFragment.REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            // data may be null even on RESULT_OK, in which case no scroll happens.
            Integer scrollTo = data != null ? Integer.valueOf(data.getIntExtra("key_position", 0)) : null;
            if (scrollTo != null) {
                this.scrollToPosition(scrollTo.intValue());
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A null inflater skips inflation, but the base call still runs.
        if (inflater != null) {
            inflater.inflate(R.menu.home_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item gives a null id, which falls through to the base handler below.
        Integer id = item != null ? Integer.valueOf(item.getItemId()) : null;

        if (id != null && id == R.id.home_menu_rate_app) {
            Intent intent;
            try {
                // The method returns true as soon as the store intent starts. Only
                // ActivityNotFoundException leads to the fallback, and an exception from starting
                // the fallback is not caught.
                this.startActivity(StoreLinks.instance.getPlayStoreIntent());
                return true;
            } catch (ActivityNotFoundException e) {
                // no store app installed, fall back to the alternative intent
                intent = StoreLinks.instance.getFallbackIntent();
            }

            this.startActivity(intent);
            return true;
        } else if (id == null || id != R.id.home_menu_more_app) {
            return super.onOptionsItemSelected(item);
        } else {
            this.startActivity(StoreLinks.instance.getUrlIntent(AppLinks.instance.getDeveloperUrl()));
            return true;
        }

    }

    public HomeViewModel getHomeViewModel() {
        // The view model is scoped to the activity, so fragments of that activity share the same
        // HomeViewModel instance, and it outlives recreation of this fragment's view.
        return ViewModelProviders.of(this.getActivity()).get(HomeViewModel.class);
    }

    @Override
    public BaseViewModel createViewModel() {
        return this.getHomeViewModel();
    }

    @Override
    public String getScreenTitle() {
        String title = this.getResources().getString(R.string.title_home);
        // This throws if getString returned null, so callers never receive a null title.
        Intrinsics.checkExpressionValueIsNotNull(title, "resources.getString(R.string.title_home)");
        return title;
    }

    @Override
    public PhotoClickListener getPhotoClickListener() {
        return this.listener;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base class has handled the view teardown.
        this.clearViewCache();
    }

    public HomeFragment() {
        this.listener = new PhotoClickListener() {
            @Override
            public void onPhotoClicked(int position) {
                openDetail(position);
            }

            @Override
            public void onLoveClicked(View buttonView, Photo photo) {
                // Both arguments are checked first; a null one throws before saveLoved runs.
                Intrinsics.checkParameterIsNotNull(buttonView, "buttonView");
                Intrinsics.checkParameterIsNotNull(photo, "photo");
                HomeFragment.this.saveLoved(buttonView, photo);
            }
        };
    }
}
