// Stand-in for the Google Mobile Ads SDK's InterstitialAd: it never loads, so show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false; the SDK reports true once an ad loads.
        return false;
    }

    public void show() {
    }
}
