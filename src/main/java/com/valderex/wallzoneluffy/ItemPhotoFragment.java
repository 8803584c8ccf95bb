/*
 * Shows one photo as a full page. The factory stores the URL in the arguments bundle under
 * "key_photo_url", which lets it survive when the framework re-creates the fragment. onCreateView
 * reads the URL back and passes it to the GlideHelper request chain, which fills the page's
 * ImageView with a cross-fade and a loading placeholder.
 */
package com.valderex.wallzoneluffy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import java.util.HashMap;

public final class ItemPhotoFragment extends Fragment {
    /**
     * Static holder whose newInstance is the way to build a page with its URL argument set.
     */
    public static final ItemPhotoFactory Companion = new ItemPhotoFactory();
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_photo_page, container, false);
        ImageView imgPhoto = view.findViewById(R.id.imageView_photo_page_item);
        Bundle args = this.getArguments();
        // With no arguments the URL is null and is still handed to the loader.
        String photoUrl = args != null ? args.getString("key_photo_url") : null;
        GlideHelper.with(view).loadFromString(photoUrl).dontAnimate().transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.loading_color).into(imgPhoto);
        return view;
    }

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

    public static final class ItemPhotoFactory {
        private ItemPhotoFactory() {
        }

        /**
         * PhotoPageFragment's pager adapter calls this once per page, passing that photo's URL.
         */
        public final ItemPhotoFragment newInstance(String url) {
            Bundle args = new Bundle();
            args.putString("key_photo_url", url);
            ItemPhotoFragment fragment = new ItemPhotoFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }
}
