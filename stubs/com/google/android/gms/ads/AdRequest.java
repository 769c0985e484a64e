// Stand-in for Google Mobile Ads (not served here; no network, a request is filled at once with an empty ad): AdRequest.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
