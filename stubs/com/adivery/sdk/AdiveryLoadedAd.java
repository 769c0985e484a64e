// Stand-in for the Adivery ad SDK (not served here; no network, a request is filled at once): AdiveryLoadedAd.
package com.adivery.sdk;

import android.util.Log;

/** A loaded interstitial; show() logs and tells its callback that the ad was shown. */
public class AdiveryLoadedAd {

    private final AdiveryInterstitialCallback callback;

    public AdiveryLoadedAd(AdiveryInterstitialCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // Nothing is displayed here, unlike the real SDK's interstitial.
        Log.i("Adivery", "Interstitial shown");
        callback.onAdShown();
    }
}
