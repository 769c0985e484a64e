/*
 * Sets up interstitial ads from settings stored in the "Prefs" shared preferences and keeps the
 * ads in static fields that outlive any single AdManager. initAds reads the company name and keys,
 * and only when the company is "ADMOB" does it configure Adivery with the secondary app key,
 * initialize Mobile Ads, build and load a Google interstitial if none is held yet, and request an
 * Adivery interstitial. getInterstitialAd returns the Google ad as soon as it is built, before it
 * finishes loading, while getAdiveryAd stays null until the Adivery load succeeds. Ad events are
 * logged to Firebase Analytics through AppUtils.logEvent.
 */
package obbevel.hossin.subtitledownoader.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adivery.sdk.Adivery;
import com.adivery.sdk.AdiveryInterstitialCallback;
import com.adivery.sdk.AdiveryLoadedAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdManager {

    /**
     * Static so the ad survives across AdManager instances; the null check in initAds relies on
     * this to avoid building a second one.
     */
    static InterstitialAd interstitialAd;
    /**
     * Set only by the Adivery load callback, so a later successful load replaces an earlier ad.
     */
    static AdiveryLoadedAd adiveryAd;
    private Context context;
    private Application application;

    public AdManager(Context context, Application application) {
        this.context = context;
        this.application = application;

    }


    /**
     * Requests an Adivery interstitial for key; success stores the ad in adiveryAd, while load
     * failures, show failures and clicks are only logged, with the error code as the event value.
     */
    private static void loadAdiveryInterstitial(Context context, String key) {

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        Adivery.requestInterstitialAd(context, key, new AdiveryInterstitialCallback() {
            @Override
            public void onAdLoaded(AdiveryLoadedAd ad) {
                adiveryAd = ad;

            }

            @Override
            public void onAdLoadFailed(int errorCode) {

                AppUtils.logEvent(analytics, "onAdiveryLoadFailed", String.valueOf(errorCode));

            }

            @Override
            public void onAdClicked() {

                // Handle Ad Clicked
                AppUtils.logEvent(analytics, "onAdiveryAdClicked", "true");

            }

            @Override
            public void onAdShowFailed(int errorCode) {
                AppUtils.logEvent(analytics, "onAdiveryShowFailed", String.valueOf(errorCode));

            }
        });
    }

    /**
     * Only the Google ad is dropped, so the next initAds builds and loads a new one; adiveryAd is
     * left as it is.
     */
    public void clearInterstitial() {

        interstitialAd = null;
    }

    public void initAds() {

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        prefs.edit();
        // Missing keys read as empty strings, so with no stored company the "ADMOB" check fails
        // and nothing is set up.
        String ADCompany = prefs.getString("ADS_COMPANY", "");
        String AppID = prefs.getString("APP_KEY", "");
        String InAdID = prefs.getString("ADS_KEY", "");

        String secondaryKey = prefs.getString("SECONDARY_APP_KEY", "");
        String secondaryInAdID = prefs.getString("SECONDARY_ADS_KEY", "");

        if (ADCompany.equals("ADMOB")) {

            // Any exception from configuring Adivery is caught and ignored, so the Google setup
            // below still runs.
            try {
                Adivery.configure(application, secondaryKey);

            } catch (Exception ex) {

            }
            MobileAds.initialize(context, AppID);

            // Runs only while no interstitial is held, so repeated calls reuse the existing ad
            // without loading it again.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(InAdID);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void
                    onAdClicked() {
                        Log.d("TAG", "onAdClicked.");
                        AppUtils.logEvent(analytics, "onAdClicked", "true");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        Log.d("TAG", "onAdClosed.");
                    }

                    // A failed load is logged but the ad object is kept, so interstitialAd stays
                    // non-null and initAds will not load again until clearInterstitial is called.
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("TAG", adError.toString());
                        // Code to be executed when an ad request fails.
                        AppUtils.logEvent(analytics, "onAdFailedToLoad", adError.toString());
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Log.d("TAG", "onAdLoaded.");
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d("TAG", "onAdOpened.");
                        // Code to be executed when the ad is displayed.
                        AppUtils.logEvent(analytics, "onAdOpened", "true");
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
            // Requested on every ADMOB call with the secondary ads key, even when the Google
            // interstitial already exists.
            loadAdiveryInterstitial(context, secondaryInAdID);
        }
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public AdiveryLoadedAd getAdiveryAd() {
        return adiveryAd;
    }

}
