// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no ad
// network, so nothing loads.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never reports itself loaded, so it is never shown. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
