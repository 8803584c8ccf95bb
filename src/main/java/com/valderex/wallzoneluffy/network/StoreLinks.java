package com.valderex.wallzoneluffy.network;

import android.content.Intent;
import android.net.Uri;

/**
 * View intents for the store links. Nothing here checks that an activity can handle them.
 */
public final class StoreLinks {
    public static final StoreLinks instance = new StoreLinks();

    private StoreLinks() {
    }

    /**
     * Opens the store app. Starting it throws ActivityNotFoundException when no store app is
     * installed.
     */
    public final Intent getPlayStoreIntent() {
        return getUrlIntent(AppLinks.instance.getMarketUrl());
    }

    /**
     * Opens the web store page, for use when the store app is missing.
     */
    public final Intent getFallbackIntent() {
        return getUrlIntent(AppLinks.instance.getPlayStoreUrl());
    }

    public final Intent getUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
