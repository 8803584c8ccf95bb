/*
 * Builds the store and content links the app opens or fetches. Two are fixed store URLs for one
 * package id, one is a developer page URL built from a string resource, and two are read directly
 * from string resources through the application instance.
 */
package com.valderex.wallzoneluffy.network;

import com.valderex.wallzoneluffy.PhotoApplication;
import com.valderex.wallzoneluffy.R;

import kotlin.jvm.internal.Intrinsics;

public final class AppLinks {
    public static final AppLinks instance = new AppLinks();

    private AppLinks() {
    }

    public final String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id="+"com.example.wallpaperapp";
    }

    public final String getMarketUrl() {
        return "market://details?id="+"com.example.wallpaperapp";
    }

    public final String getDeveloperUrl() {
        return "https://play.google.com/store/apps/developer?id=" + PhotoApplication.getInstance().getString(R.string.developer_id);
    }

    public final String getPhotosLink() {
        String link = PhotoApplication.getInstance().getString(R.string.link_photos);
        // Throws if getString returned null, so callers get a non-null link or an exception.
        Intrinsics.checkExpressionValueIsNotNull(link, "PhotoApplication.applica\u2026ing(R.string.link_photos)");
        return link;
    }

    public final String getAppDataLink() {
        String link = PhotoApplication.getInstance().getString(R.string.link_app_data);
        Intrinsics.checkExpressionValueIsNotNull(link, "PhotoApplication.applica\u2026g(R.string.link_app_data)");
        return link;
    }
}
