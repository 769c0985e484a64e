// Stand-in for the Adivery ad SDK (not served here; no network, a request is filled at once): AdiveryLoadedAd.
package com.adivery.sdk;

/** A loaded interstitial; show() tells its callback the ad was shown. */
public class AdiveryLoadedAd {

    private final AdiveryInterstitialCallback callback;

    public AdiveryLoadedAd(AdiveryInterstitialCallback callback) {
        this.callback = callback;
    }

    public void show() {
        callback.onAdShown();
    }
}
