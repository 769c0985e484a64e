// Stand-in for Google Mobile Ads (not served here; no network, a request is filled at once with an empty ad): InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;

/** Loads at once; show() opens the ad once and uses it up. */
public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        // The stand-in shows nothing, so it needs no context.
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // Only onAdOpened is called; unlike the real ad, nothing is displayed and onAdClosed
            // never follows.
            listener.onAdOpened();
        }
    }
}
