// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: there is no ad
// network, so nothing loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
