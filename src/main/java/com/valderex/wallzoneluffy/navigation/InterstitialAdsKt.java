/*
 * Starts a new request for an interstitial ad only when none is loaded or loading, so repeated
 * calls don't stack requests.
 */
package com.valderex.wallzoneluffy.navigation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdsKt {
    public static final void loadAdIfIdle(InterstitialAd receiver) {
        // A null receiver makes this check throw before any ad method runs.
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        if (!receiver.isLoaded() && !receiver.isLoading()) {
            receiver.loadAd(new AdRequest.Builder().build());
        }
    }
}
