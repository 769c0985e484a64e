// Stand-in for Google Mobile Ads (not served here; no network, a request is filled at once with an empty ad): UnifiedNativeAd.
package com.google.android.gms.ads.formats;

/** A native ad's texts; the stand-in's ad has the headline "Ad" and the ad unit id as body. */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;

    public UnifiedNativeAd(String headline, String body) {
        this.headline = headline;
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }
}
