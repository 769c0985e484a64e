// Stand-in for the Adivery ad SDK (not served here; no network, a request is filled at once): AdiveryInterstitialCallback.
package com.adivery.sdk;

public abstract class AdiveryInterstitialCallback {

    public void onAdLoaded(AdiveryLoadedAd ad) {
    }

    public void onAdLoadFailed(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdShowFailed(int errorCode) {
    }

    public void onAdShown() {
    }
}
