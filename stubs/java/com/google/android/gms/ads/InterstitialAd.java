// Stand-in for the mobile ads interstitial: never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Loads nothing in this stub, so isLoaded stays false and show never runs; in the ads SDK,
     * loadAd fetches an ad and calls the listener.
     */
    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
