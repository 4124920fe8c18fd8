// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads): the callbacks of a banner or an
// interstitial ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
