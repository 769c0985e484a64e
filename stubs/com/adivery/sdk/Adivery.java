// Stand-in for the Adivery ad SDK (not served here; no network, a request is filled at once): Adivery.
package com.adivery.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class Adivery {

    private Adivery() {
    }

    public static void configure(Application app, String appId) {
        Log.i("Adivery", "Configured with app id " + appId);
    }

    public static void requestInterstitialAd(Context ctx, String placementId, AdiveryInterstitialCallback cb) {
        // The callback runs at once here, unlike the real SDK, which loads the ad over the network
        // first.
        cb.onAdLoaded(new AdiveryLoadedAd(cb));
    }
}
