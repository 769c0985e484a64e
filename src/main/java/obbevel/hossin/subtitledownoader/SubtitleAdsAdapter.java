/*
 * Renders subtitle items as detailed rows with native ad cards mixed in at fixed positions.
 * getView picks an ad card for rows 0, 7 and 14; for other rows it fills in title, details and a
 * localized rating. loadNativeAd reads the ad keys from the "Prefs" store and fills the card's
 * template once an ad loads.
 */
package obbevel.hossin.subtitledownoader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import obbevel.hossin.subtitledownoader.Admob.TemplateView;
import obbevel.hossin.subtitledownoader.Utils.AppUtils;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class SubtitleAdsAdapter extends ArrayAdapter {
    private final Activity activity;
    private final List<SubtitleItem> items;
    /**
     * Overwritten by each loadNativeAd call, so it refers only to the most recent loader.
     */
    private AdLoader adLoader;

    SubtitleAdsAdapter(Activity context, List<SubtitleItem> objects) {
        super(context, R.layout.item_movie, objects);
        this.items = objects;
        activity = context;

    }

    /**
     * Returns early when the native ad key is the literal string "null" or the card's template is
     * already visible. Otherwise it initializes Mobile Ads with the app key and requests one ad.
     * The template becomes visible only when an ad arrives.
     */
    private void loadNativeAd(View view) {
        SharedPreferences pref = activity.getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
        String global_app_key = pref.getString("APP_KEY", "");
        String ads_key = pref.getString("ADS_KEY_NATIVE", "");
        if (ads_key.equals("null"))
            return;

        TemplateView template = view.findViewById(R.id.my_template);
        if (template.getVisibility() == View.VISIBLE)
            return;

        MobileAds.initialize(this.activity, global_app_key);
        AdLoader.Builder builder = new AdLoader.Builder(this.activity, ads_key);
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    try {

                        template.setVisibility(View.VISIBLE);
                        template.setNativeAd(unifiedNativeAd);

                    } catch (Exception e) {
                    }
                }).build();


        adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Rows 0, 7 and 14 get a freshly inflated ad card in place of the item at that index. For
     * example, with 20 items, items 1–6, 8–13 and 15–19 are shown. Other rows are also inflated
     * anew, and convertView is ignored.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SubtitleItem movie = items.get(position);
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view;

        if (position == 0 || position == 7 || position == 14) {
            view = inflater.inflate(R.layout.ad_card, null, true);
            loadNativeAd(view);
        } else {

            view = inflater.inflate(R.layout.item_movie, null, true);
            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "IRAN-Sans.ttf");

            // Locate the TextViews
            TextView title = view.findViewById(R.id.mv_title);
            //font
            TextView details = view.findViewById(R.id.mv_details);
            TextView rating = view.findViewById(R.id.mv_rating);
            title.setTypeface(tf);
            details.setTypeface(tf);
            rating.setTypeface(tf);
            ((TextView) view.findViewById(R.id.mv_details_enc)).setTypeface(tf);


            //set rating to localized string
            String rate = movie.getRating().replace("good", AppUtils.getLocalizedString(this.activity, R.string.appSuggested))
                    .replace("null", AppUtils.getLocalizedString(this.activity, R.string.permSuggested))
                    .replace("bad", AppUtils.getLocalizedString(this.activity, R.string.notSuggested));

            // Capture position and set results to the TextViews
            title.setText(Html.fromHtml(movie.getTitle()));
            details.setText(AppUtils.getLocalizedString(this.activity, R.string.movie_detail, movie.getDetails()));
            // The rating must be non-null. Its substrings good, null and bad were replaced with
            // localized labels in that order, so text inserted by an earlier replacement is also
            // scanned by the later ones.
            rating.setText(AppUtils.getLocalizedString(this.activity, R.string.movie_rating, rate));

        }
        return view;
    }
}
