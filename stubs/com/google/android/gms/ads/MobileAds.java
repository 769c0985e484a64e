// Stand-in for Google Mobile Ads (not served here; no network, a request is filled at once with an empty ad): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // This only logs; the real SDK starts up its services.
        Log.i("MobileAds", "Initialized with app id " + appId);
    }
}
