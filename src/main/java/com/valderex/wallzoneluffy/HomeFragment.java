package com.valderex.wallzoneluffy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends PhotoGridFragment
{
    private final PhotoGridFragment.PhotoClickListener listener;
    public static final HomeFragment.Companion Companion = new HomeFragment.Companion((DefaultConstructorMarker)null);
    private HashMap viewCache;

    private final void openDetail(int assetPosition) {
        // No photo URL is passed, so the detail pages over the whole list. Request code 1 must
        // match the check in the result handler.
        android.content.Intent intent = DetailActivity.Companion.createIntent((Context)this.getActivity(), assetPosition, (String)null);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and other results or request codes are ignored. A missing
        // key_position extra scrolls to position 0.
        if (requestCode == 1 && resultCode == -1) {
            Integer scrollTo = data != null ? Integer.valueOf(data.getIntExtra("key_position", 0)) : null;
            if (scrollTo != null) {
                this.scrollToPosition(scrollTo.intValue());
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a null inflater the menu is left unchanged and only the superclass handles it.
        if (inflater != null) {
            inflater.inflate(R.menu.home_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer id = item != null ? Integer.valueOf(item.getItemId()) : null;

        if (id != null && id == R.id.home_menu_rate_app) {
            Intent intent;
            try {
                Intent rateIntent = StoreLinks.instance.getPlayStoreIntent();
                this.startActivity(rateIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                // no store app installed, fall back to the alternative intent
                intent = StoreLinks.instance.getFallbackIntent();
            }

            // This web fallback is started outside the try, so if no app handles it either,
            // ActivityNotFoundException reaches the caller.
            this.startActivity(intent);
            return true;
        } else if (id == null || id != R.id.home_menu_more_app) {
            return super.onOptionsItemSelected(item);
        } else {
            String s = AppLinks.instance.getDeveloperUrl();

            Intent intent;
            // Unlike the rate item, this has no fallback when no app can open the developer page.
            intent = StoreLinks.instance.getUrlIntent(s);
            this.startActivity(intent);
            return true;
        }

    }

    public com.valderex.wallzoneluffy.viewmodel.HomeViewModel getHomeViewModel() {
        return (HomeViewModel)ViewModelProviders.of(this.getActivity()).get(com.valderex.wallzoneluffy.viewmodel.HomeViewModel.class);
    }

    @Override
    public BaseViewModel createViewModel() {
        return (com.valderex.wallzoneluffy.viewmodel.BaseViewModel)this.getHomeViewModel();
    }

    @Override
    public String getScreenTitle() {
        String title = this.getResources().getString(R.string.title_home);
        Intrinsics.checkExpressionValueIsNotNull((Object)title, "resources.getString(R.string.title_home)");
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
        this.clearViewCache();
    }

    public HomeFragment() {
        this.listener = (PhotoClickListener)(new PhotoClickListener() {
            @Override
            public void onPhotoClicked(int position) {
                openDetail(position);
            }

            @Override
            public void onLoveClicked(View buttonView, Photo photo) {
                Intrinsics.checkParameterIsNotNull(buttonView, "buttonView");
                Intrinsics.checkParameterIsNotNull(photo, "photo");
                HomeFragment.this.saveLoved(buttonView, photo);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
