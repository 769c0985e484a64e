/*
 * Static helpers for an Android activity: store links, ads, dialogs, push actions, folder access
 * and remote data loading. loadStats is the main network path. Its Retrofit callback first passes
 * the body to loadRemoteConfig, which limits itself by a stored LAST_FETCH time, may call
 * checkForUpdate, and writes ad settings into the "Prefs" SharedPreferences. The callback then
 * fills the language spinner and formats the counters through formatCount. showInterstitialAd
 * later reads ADS_COMPANY and IS_SECONDARY_ACTIVE from that same file, so it acts only after a
 * config has been saved. The static fields langPrefix and marketName steer getLocalizedString and
 * the store-opening helpers for the whole process.
 */
package obbevel.hossin.subtitledownoader.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import obbevel.hossin.subtitledownoader.DownloadActivity;
import obbevel.hossin.subtitledownoader.Fetch.Data;
import obbevel.hossin.subtitledownoader.Fetch.LastMovies;
import obbevel.hossin.subtitledownoader.Fetch.Stats;
import obbevel.hossin.subtitledownoader.Fetch.SubResponse;
import obbevel.hossin.subtitledownoader.Fetch.dataService;
import obbevel.hossin.subtitledownoader.R;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    /**
     * Prefix that getLocalizedString puts before a string resource's entry name; only the value
     * "fa_" switches lookup to prefixed resources, and any other value leaves every resource id
     * unchanged.
     */
    public static String langPrefix = "en_";
    /**
     * Filled by setupLanguageSpinner and read by its selection listener to map a spinner position
     * to a language name; each call replaces the list with a new one.
     */
    private static List<String> languageList;
    /**
     * Selects the store branch used by openStore and, through loadRemoteConfig, by checkForUpdate
     * and showUpdateDialog; a value other than the three listed makes openStore do nothing.
     */
    public static String marketName = "GOOGLE_PLAY";//GOOGLE_PLAY or CAFE or MYKET
    /**
     * One suffix per power of a thousand; formatCount's iteration argument indexes it, so index 0
     * is thousands and index 3 is the last step available.
     */
    private static char[] countSuffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Each market is checked by a separate if, so exactly one branch runs for each of the three
     * known values. For GOOGLE_PLAY the https page is tried first, and the market: scheme is used
     * only if no activity handles it. The other two branches show a toast when their intent fails.
     */
    public static void openStore(Activity context) {
        if (marketName.equals("GOOGLE_PLAY")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=obbevel.hossin.subtitledownoader")));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=obbevel.hossin.subtitledownoader")));
            }
        }
        if (marketName.equals("CAFE")) {
            try {
                Intent i = new Intent(Intent.ACTION_EDIT);
                i.setData(Uri.parse("bazaar://details?id=obbevel.hossin.subtitledownoader"));
                i.setPackage("com.farsitel.bazaar");
                context.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context, getLocalizedString(context, R.string.toast_noCafeBazzarFound), Toast.LENGTH_SHORT).show();
            }
        }
        if (marketName.equals("MYKET")) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("myket://comment?id=obbevel.hossin.subtitledownoader"));
                context.startActivity(i);
            } catch (Exception e) {
                Toast.makeText(context, getLocalizedString(context, R.string.toast_noCafeBazzarFound), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system folder picker on the primary storage volume, aimed at the folder named by
     * externalId. The picked tree returns to the activity's onActivityResult. The only caller
     * reaches it on API R or later, which these StorageManager calls need.
     */
    @TargetApi(Build.VERSION_CODES.R)
    private static void openDocumentTree(Activity context, String externalId, String accessMode) {
        switch (accessMode) {
            // every access mode starts in the same folder
            default:
                break;
        }
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            StorageVolume primaryStorageVolume = sm.getPrimaryStorageVolume();
            Intent openDocumentTreeIntent = primaryStorageVolume.createOpenDocumentTreeIntent();


            // The intent from the volume already carries an INITIAL_URI extra for the volume root;
            // it is read here only to build a document URI from it.
            Uri startDir = openDocumentTreeIntent.getParcelableExtra("android.provider.extra.INITIAL_URI");

            // start the picker in the given folder of the primary volume
            String scheme = startDir.toString().replace("/root/", "/document/") + "%3A" + externalId;
            // The root URI's /root/ segment becomes /document/, and %3A, an encoded colon, joins
            // the root's id to externalId, so for externalId "Download" the path ends in
            // /document/<root id>%3ADownload.
            startDir = Uri.parse(scheme);

            openDocumentTreeIntent.putExtra("android.provider.extra.INITIAL_URI", startDir);
            // Request code 500 is the value the activity must match in onActivityResult to receive
            // the picked tree.
            context.startActivityForResult(openDocumentTreeIntent, 500);
        } catch (Exception e) {
            // Any failure, such as a null INITIAL_URI extra or no picker app, ends here as a toast
            // instead of a crash.
            Toast.makeText(context, "can't find an app to select media, please active your 'Files' app and/or update your phone Google play services", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the chosen name and sets the SelectLang flag; loadStats reads both to decide whether
     * to open the spinner again. apply() writes in the background.
     */
    private static void saveLanguage(Activity context, String language) {
        SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedLang", language);
        editor.putBoolean("SelectLang", true);
        editor.apply();
    }

    /**
     * Acts only when the saved ADS_COMPANY is ADMOB. With no interstitial yet, it just resets and
     * reloads. With one loaded, it shows it. With one not yet loaded, it shows the secondary ad
     * when IS_SECONDARY_ACTIVE allows (default true); otherwise it returns without reloading.
     * Every path that reaches the end, and any exception, clears and re-inits so a later call
     * finds a fresh ad.
     */
    public static void showInterstitialAd(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        String ads_company = prefs.getString("ADS_COMPANY", "");
        AdManager adManager = new AdManager(context, context.getApplication());

        try {
            if (ads_company.equals("ADMOB")) {
                InterstitialAd mInterstitialAd = adManager.getInterstitialAd();
                if (mInterstitialAd == null) {
                    adManager.clearInterstitial();
                    adManager.initAds();
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        boolean toggle = prefs.getBoolean("IS_SECONDARY_ACTIVE", true);
                        if (toggle) {
                            adManager.getAdiveryAd().show();
                        } else {
                            return;
                        }
                    }
                    adManager.clearInterstitial();
                    adManager.initAds();
                }
            }
        } catch (Exception ex) {
            adManager.clearInterstitial();
            adManager.initAds();
        }
    }


    /**
     * Builds a full-screen rate dialog from dialog_rate and applies the bundled font asset to all
     * five views. show() runs before the views are looked up and before setLayout, so the window
     * size is applied to a dialog that is already visible.
     */
    public static void showRateDialog(Activity context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "IRAN-Sans.ttf");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.show();

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_text = dialog.findViewById(R.id.tv_text);
        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        TextView tv_exit = dialog.findViewById(R.id.bt_exit);
        Button bt_rate = dialog.findViewById(R.id.bt_rate);

        bt_rate.setTypeface(font);
        tv_title.setTypeface(font);
        tv_text.setTypeface(font);
        tv_msg.setTypeface(font);
        tv_exit.setTypeface(font);

        tv_text.setText(getLocalizedString(context, R.string.text_rateTitle));
        tv_msg.setText(getLocalizedString(context, R.string.text_noSub));

        tv_exit.setOnClickListener(v -> dialog.dismiss());
        bt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button leaves the dialog open while the store opens; only the exit text
                // dismisses it.
                openStore(context);
            }
        });

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns the splash dialog already shown, so the caller can dismiss it later. Cancelling it,
     * for example with Back, finishes the activity. The image is made visible only after show()
     * and then rotates in over 1500 ms with no start delay.
     */
    public static Dialog showSplashDialog(Activity context, String message, Typeface font) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_splash);

        ImageView girl = dialog.findViewById(R.id.imageGirl);
        TextView name = dialog.findViewById(R.id.tv_splashTv);

        name.setTypeface(font);
        name.setText(message);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setOnCancelListener(dialog1 -> context.finish());
        dialog.show();
        girl.setVisibility(View.VISIBLE);
        StartSmartAnimation.startAnimation(girl, AnimationType.RotateIn, 1500L, 0L, false);

        return dialog;
    }

    /**
     * Update prompt that cannot be cancelled. Exit finishes the activity, and the update button
     * opens the store matching market and then finishes the activity as well.
     */
    private static void showUpdateDialog(Activity context, String market) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getLocalizedString(context, R.string.dialog_update_title));
        builder.setMessage(getLocalizedString(context, R.string.dialog_update_Body));
        builder.setIcon(R.drawable.logo);
        builder.setCancelable(false);
        builder.setNegativeButton(getLocalizedString(context, R.string.menuExit), (dialog, id) -> {
            dialog.cancel();
            context.finish();
        });
        builder.setPositiveButton(getLocalizedString(context, R.string.dialog_update_BTN), (dialog, id) -> {
            if (market.equals("GOOGLE_PLAY")) {
                openGooglePlay(context);
            }
            if (market.equals("CAFE")) {
                openCafeBazaar(context);
            }
            if (market.equals("MYKET")) {
                openMyket(context);
            }
            // Runs even when market matches none of the three markets.
            context.finish();
        });
        builder.show();
    }

    /**
     * Shortens a count with a k/m/b/t suffix, keeping one decimal only below 10 and only when it
     * is not round. The count is truncated to tenths of a thousand, and a result still 1000 or
     * more recurses with the next suffix. Example: 1234 gives 12/10.0 = 1.2, not round and under
     * 9.99, so "1.2k". 12345 gives 12.3, above 9.99, so (int)123/10 = 12 and "12k". 1500000 gives
     * 1500.0, which recurses with iteration 1 to "1.5m". Counts under 1000 return as plain
     * integers.
     */
    private static String formatCount(double count, int iteration) {
        if (count < 1000) {
            return String.valueOf((int) count);
        }
        double d2 = ((long) count / 100) / 10.0;
        boolean isRound = (d2 * 10) % 10 == 0;
        // The ternary mixes an int and a String, so both are boxed before concatenation; the int
        // branch drops the decimal by integer division of the tenths value.
        return (d2 < 1000 ? ((d2 > 99.9 || isRound || (!isRound && d2 > 9.99) ? (int) (d2 * 10) / 10 : d2 + "") + "" + countSuffixes[iteration])
                : formatCount(d2, iteration + 1));
    }


    /**
     * The intent is limited to the com.farsitel.bazaar package, so startActivity throws when that
     * package is absent and the toast is shown.
     */
    private static void openCafeBazaar(Activity context) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("bazaar://details?id=obbevel.hossin.subtitledownoader"));
            i.setPackage("com.farsitel.bazaar");
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, "cafebazaar not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the action named in a push payload's action extra. rate opens the store, link opens
     * url, and market opens url limited to the package given in the market extra. A missing action
     * makes getString return null, so the first equals throws. That exception, and any failed
     * startActivity, is swallowed silently.
     */
    public static void handlePushAction(Activity context, Bundle extra) {
        try {
            boolean rate = extra.getString("action").equals("rate");
            if (rate) {
                openStore(context);
            }
            boolean link = extra.getString("action").equals("link");
            if (link) {
                String urlLink = extra.getString("url");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
            }
            boolean market = extra.getString("action").equals("market");
            if (market) {
                String urlLink = extra.getString("url");
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
                storeIntent.setPackage(extra.getString("market"));
                context.startActivity(storeIntent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for a folder only on devices running API R or later, and only if the app also targets R
     * or later; otherwise it returns with nothing shown. The positive button opens the picker with
     * externalId and accessMode. dialogCanCancel decides whether Back or a tap outside can dismiss
     * the dialog.
     */
    public static void showFolderAccessDialog(Activity context, boolean dialogCanCancel, String externalId, String accessMode) {
        try {


            SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                ApplicationInfo app = context.getApplicationInfo();
                int targetSdkVersion = app.targetSdkVersion;

                if (targetSdkVersion < Build.VERSION_CODES.R) {
                    return;
                }


                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setTitle(getLocalizedString(context, R.string.dialog_folder_selection_title));
                builder1.setMessage(getLocalizedString(context, R.string.dialog_folder_selection_body));
                builder1.setCancelable(dialogCanCancel);
                builder1.setPositiveButton(getLocalizedString(context, R.string.menu_bax), (dialog, id) -> {
                    openDocumentTree(context, externalId, accessMode);
                    dialog.dismiss();
                });
                builder1.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the update dialog when the version code reported for this market is greater than 22.
     * GOOGLE_PLAY reads its own field, and every other market reads the shared one. A null
     * response throws, the exception is ignored, and no dialog appears.
     */
    private static void checkForUpdate(Activity context, SubResponse response, String market) {
        try {
            boolean isEnable;
            if (market.equals("GOOGLE_PLAY")) {
                isEnable = response.getAPP_VERSION_CODE_GOOGLE_PLAY() > 22;
            } else {
                isEnable = response.getAPP_VERSION_CODE() > 22;
            }
            if (isEnable) {
                showUpdateDialog(context, market);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs a Firebase Analytics event named key, with the value stored under the parameter
     * "value".
     */
    public static void logEvent(FirebaseAnalytics fbAnalytics, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fbAnalytics.logEvent(key, bundle);
    }

    /**
     * Saves the ad settings from response into Prefs at most once per 1000 seconds, measured from
     * the stored LAST_FETCH. Nothing is applied unless every field is read without error, so a
     * failure partway keeps the old time and the next call tries again.
     */
    public static void loadRemoteConfig(Activity context, SubResponse response) {

        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
        SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        // Used when nothing has been saved yet. Being below 10^12, it goes through the
        // seconds-to-milliseconds step below, while saved values are already milliseconds and skip
        // that step.
        long _lastFetch = prefs.getLong("LAST_FETCH", 1607274530);
        long nowMillis = System.currentTimeMillis();
        if (_lastFetch < 1000000000000L) { // if timestamp given in seconds, convert to millis
            _lastFetch *= 1000;
        }
        // Example: a fetch 600000 ms ago gives diff 600, which is under 1000, so the method
        // returns early.
        long diff = (nowMillis - _lastFetch) / 1000;  // convert to seconds
        boolean fetchedRecently = diff < 1000;  // config was fetched less than 1000 seconds ago
        if (fetchedRecently) {
            return;
        }
        try {
            logEvent(fbAnalytics, "getConfig", "true");

            // The update check runs before the data is read, so the update dialog can appear even
            // if reading the ad fields then fails.
            checkForUpdate(context, response, AppUtils.marketName);

            Data data = response.getData();
            editor.putString("ADS_COMPANY", data.getADS_COMPANY());
            editor.putString("APP_KEY", data.getAPP_KEY());
            editor.putString("ADS_KEY", data.getADS_KEY());
            editor.putString("ADS_KEY_NATIVE", data.getADS_KEY_NATIVE());
            editor.putInt("SHOW_PERCENT", data.getSHOW_PERCENT());
            editor.putBoolean("IS_SECONDARY_ACTIVE", data.getIS_SECONDARY_ACTIVE());
            editor.putString("SECONDARY_APP_KEY", data.getSECONDARY_APP_KEY());
            editor.putString("SECONDARY_ADS_KEY", data.getSECONDARY_ADS_KEY());
            // Written last, so the time limit starts only once a full set of values has been
            // queued.
            editor.putLong("LAST_FETCH", nowMillis);
            editor.apply();
        } catch (Exception e) {
            logEvent(fbAnalytics, "getConfig Exception : ", e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("ERRRRRR", e.getMessage());
        }
    }

    /**
     * Fetches recent movies in the background and adds one slide per movie to the activity's
     * slider. Tapping a slide opens DownloadActivity with the movie's url as href and its name as
     * currentsub. A network failure is ignored, and a null body or list shows the exception
     * message as a toast.
     */
    public static void loadLastMovies(Activity context, dataService dataService) {
        SliderLayout slider = context.findViewById(R.id.slider);
        dataService.getLastMovies().enqueue(new Callback<SubResponse>() {

            @Override
            public void onResponse(Call<SubResponse> call, Response<SubResponse> response) {
                try {
                    List<LastMovies> last_movies = response.body().getData().getLast_movies();
                    for (LastMovies lastMovies : last_movies) {
                        BaseSliderView textSliderView = new TextSliderView(context);
                        textSliderView.setOnSliderClickListener(v -> {
                            Intent openDetail = new Intent(context, DownloadActivity.class);
                            openDetail.putExtra("href", lastMovies.getUrl());
                            openDetail.putExtra("currentsub", lastMovies.getName());
                            context.startActivity(openDetail);
                        });

                        String thumbnailUrl = lastMovies.getThumbnail();
                        try {
                            // A null thumbnail throws here and is ignored, leaving the URL null;
                            // otherwise each "135-" in the URL becomes "300-".
                            thumbnailUrl = thumbnailUrl.replace("135-", "300-");
                        } catch (Exception ignored) {
                        }
                        textSliderView.description(lastMovies.getName());
                        textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                        textSliderView.image(thumbnailUrl);
                        slider.addSlider(textSliderView);
                        // Set inside the loop, so the same 7000 ms per-slide duration is applied
                        // again for every slide.
                        slider.setDuration(7000L);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SubResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Offers three choices: the negative button only closes the dialog, the neutral button opens
     * the store, and the positive button with the menuExit label finishes the activity.
     */
    public static void showRateAppDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getLocalizedString(context, R.string.menu_rate));
        builder.setMessage(getLocalizedString(context, R.string.rat_text_rate_again));
        builder.setIcon(R.drawable.logo);
        builder.setNegativeButton(getLocalizedString(context, R.string.rate_anymore), (dialog, id) -> dialog.cancel());
        builder.setNeutralButton(getLocalizedString(context, R.string.btn_rate), (dialog, id) -> openStore(context));
        builder.setPositiveButton(getLocalizedString(context, R.string.menuExit), (dialog, id) -> context.finish());
        builder.show();

    }

    /**
     * Fetches stats and uses the one response for three things: the remote config, the language
     * spinner and the two counters. The spinner opens by itself when no language was ever chosen
     * or the saved one is missing from the server's list. Any exception skips the remaining steps,
     * but loadingDialog is dismissed on success, on error and on network failure alike.
     */
    public static void loadStats(Activity context, dataService dataService, SmartMaterialSpinner<String> spinner_language, TextView languageText, Dialog loadingDialog) {
        SharedPreferences prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        dataService.getStats().enqueue(new Callback<SubResponse>() {
            // Reused for both parsed counts inside the callback.
            Double d;

            @Override
            public void onResponse(Call<SubResponse> call, Response<SubResponse> response) {
                try {
                    AppUtils.loadRemoteConfig(context, response.body());
                    Stats stats = response.body().getData().getStats();
                    String[] languages = response.body().getData().getLanguages();
                    setupLanguageSpinner(context, languages, spinner_language, languageText);

                    boolean selectLang = prefs.getBoolean("SelectLang", false);
                    String selectedLang = prefs.getString("SelectedLang", "فارسی");
                    if (!selectLang || !Arrays.asList(languages).contains(selectedLang)) {
                        spinner_language.performClick();
                    }

                    // Takes the text between the first and second hyphen of today's value, so
                    // "a-57" gives 57.0. A value with no hyphen throws here and leaves both
                    // counters unset.
                    d = Double.parseDouble((stats.getToday().split("\\-")[1]));
                    TextView tv_subToday = context.findViewById(R.id.tv_subToday);
                    tv_subToday.setText(getLocalizedString(context, R.string.tv_sub_today, formatCount(d, 0)));

                    d = Double.parseDouble((stats.getTotal()));
                    TextView tv_totalSb = context.findViewById(R.id.tv_totalSubs);
                    tv_totalSb.setText(getLocalizedString(context, R.string.tv_total_sub, formatCount(d, 0)));
                } catch (Exception ignored) {
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SubResponse> call, Throwable t) {
                Toast.makeText(context, getLocalizedString(context, R.string.toast_connectionFail), Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * Resolves a string resource, using a prefixed variant instead when langPrefix is "fa_". The
     * entry name is the part after the slash of the full resource name, so R.string.menuExit gives
     * menuExit and is looked up as fa_menuExit. If no such string exists, getIdentifier returns 0
     * and the original id is kept. formatArgs are applied to whichever resource is chosen.
     */
    public static String getLocalizedString(Activity context, int resId, Object... formatArgs) {
        String text = context.getResources().getResourceName(resId).split("\\/")[1];

        if (langPrefix.equals("fa_")) {
            Resources resources = context.getResources();
            int localizedId = resources.getIdentifier(langPrefix + text, "string", context.getPackageName());
            if (localizedId != 0) {
                resId = localizedId;
            }
        }
        return context.getString(resId, formatArgs);
    }

    /**
     * The https listing is limited to the com.android.vending package, so the toast appears when
     * that package cannot handle it.
     */
    private static void openGooglePlay(Activity _context) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=obbevel.hossin.subtitledownoader"));
            i.setPackage("com.android.vending");
            _context.startActivity(i);

        } catch (Exception e) {
            Toast.makeText(_context, "GooglePlay not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces languageList with the server's list and binds it to the spinner; the listener reads
     * the static list, so a later call changes what it sees. Tapping the label also opens the
     * spinner. Each selection updates the label, saves the choice, shows a welcome toast and logs
     * a Language event.
     */
    private static void setupLanguageSpinner(Activity context, String[] languages, SmartMaterialSpinner<String> spinner_language, TextView languageText) {

        FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
        languageList = new ArrayList<>();
        languageList.addAll(Arrays.asList(languages));

        languageText.setOnClickListener(v -> spinner_language.performClick());

        spinner_language.setItem(languageList);
        spinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                languageText.setText(languageList.get(position));
                saveLanguage(context, languageList.get(position));
                Toast.makeText(context, getLocalizedString(context, R.string.toas_wellCome), Toast.LENGTH_SHORT).show();
                logEvent(fbAnalytics, "Language", languageList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private static void openMyket(Activity context) {
        // open the app's download page in Myket
        try {
            // The intent names no package, so whichever app handles the myket scheme receives it;
            // when none does, startActivity throws and a toast is shown.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("myket://download?id=obbevel.hossin.subtitledownoader"));
            context.startActivity(i);
        } catch (Exception e) {
            Toast.makeText(context, "cafebazaar not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
