/*
 * Main search screen: it looks subtitles up by title through a Retrofit service, lists the hits,
 * and opens a download screen for the tapped one. onCreate shows a splash dialog, forwards any
 * push-notification action and subscribes to a messaging topic. It then inflates the layout, binds
 * views in initViews and wires services in initServices, in that order, because the services
 * attach to the views. Search results flow from performSearch's async callback into a
 * SubtitleAdapter, and the click handler captures the same item list. The "Prefs"
 * SharedPreferences store supplies the selected language and the service base URL.
 */
package obbevel.hossin.subtitledownoader;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import obbevel.hossin.subtitledownoader.Fetch.Search;
import obbevel.hossin.subtitledownoader.Fetch.SubResponse;
import obbevel.hossin.subtitledownoader.Fetch.dataService;
import obbevel.hossin.subtitledownoader.Utils.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    SharedPreferences preferences;
    Retrofit retrofit;
    Dialog progressDialog;
    EditText searchInput;
    ListView resultsList;
    ProgressBar loadingBar;
    ImageView searchIcon;
    FloatingActionButton actionButton;
    SliderLayout imageSlider;
    TextView languageLabel, secondaryLabel, tertiaryLabel, episodesButton;
    Typeface tf;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SmartMaterialSpinner<String> subtitlesLang;

    /**
     * Returns true whenever the system reports an active network entry, and false for null; the
     * entry's connected state is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Click handler for the episodes label: logs an analytics event, then opens DetailsActivity
     * with no extras.
     */
    private void openDetails(View view) {
        AppUtils.logEvent(mFirebaseAnalytics, "TVEpisodes", "clicked!");
        startActivity(new Intent(MainActivity.this,
                DetailsActivity.class));
    }

    private void onSettingsClicked(View view) {
        AppUtils.showRateDialog(MainActivity.this);
    }

    /**
     * Validates the input, then either queries the service asynchronously or reports that there is
     * no network; every successful response replaces the list adapter and its click handler.
     */
    private void performSearch(dataService service, View view) {

        // An empty field only shows a snackbar; a field holding only spaces is not empty and is
        // sent as a query.
        if (searchInput.getText().toString().equals("")) {//empty..?
            Snackbar.make(findViewById(R.id.coordinatorLayout), AppUtils.getLocalizedString(this, R.string.searchEmptyAlert), Snackbar.LENGTH_LONG).show();
        } else {//search
            // Spaces become plus signs before the query is passed on, e.g. "the matrix" becomes
            // "the+matrix".
            String query = searchInput.getText().toString().replace(" ", "+");
            if (isNetworkAvailable()) {

                // The bar is hidden again on success and, through onFailure, on any error.
                loadingBar.setVisibility(View.VISIBLE);
                // The language preference defaults to farsi_persian when none has been saved.
                Call<SubResponse> method = service.Search(query, preferences.getString("SelectedLang", "farsi_persian"));
                method.enqueue(new Callback<SubResponse>() {
                    @Override
                    public void onResponse(Call<SubResponse> call, Response<SubResponse> response) {
                        // A null body or missing data throws here and is caught below, so
                        // malformed replies take the same path as network failures.
                        try {
                            SubResponse resp = response.body();

                            List<Search> tmp = resp.getData().getSearch();

                            List<SubtitleItem> items = new ArrayList<>();
                            for (Search item : tmp) {
                                // A search hit supplies only URL and title, so poster, rating and
                                // details are passed as null.
                                items.add(new SubtitleItem(item.getUrl(), item.getName(), null, null, null));
                            }
                            SubtitleAdapter adapter = new SubtitleAdapter(MainActivity.this, items);
                            resultsList.setAdapter(adapter);

                            loadingBar.setVisibility(View.GONE);
                            // The lambda captures this response's items, so a tapped position
                            // indexes the list currently shown.
                            resultsList.setOnItemClickListener((parent, view, position, id) -> openSubtitle(items, parent, view, position, id));
                        } catch (Exception e) {
                            // Reuses the failure handler to hide the bar and show the
                            // connection-failure toast.
                            onFailure(call, e);
                        }
                    }

                    @Override
                    public void onFailure(Call<SubResponse> call, Throwable t) {
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(MainActivity.this, R.string.toast_connectionFail), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                // When offline, the localized message is logged as an analytics event and also
                // shown as a toast.
                AppUtils.logEvent(mFirebaseAnalytics, "Toast", AppUtils.getLocalizedString(MainActivity.this, R.string.connError));
                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(MainActivity.this, R.string.connError), Toast.LENGTH_LONG).show();
            }
            // Logged for every non-empty query, whether or not a request was sent.
            AppUtils.logEvent(mFirebaseAnalytics, "Searched", query);
        }
    }

    /**
     * Passes the tapped item's URL as "href" and its title as "currentsub" to DownloadActivity;
     * position must be a valid index into items.
     */
    private void openSubtitle(List<SubtitleItem> items, AdapterView<?> parent, View view, int position, long id) {
        String title = items.get(position).getTitle();

        Intent downloadIntent = new Intent(MainActivity.this, DownloadActivity.class);
        downloadIntent.putExtra("href", items.get(position).getUrl());
        downloadIntent.putExtra("currentsub", title);

        startActivity(downloadIntent);
    }

    /**
     * Must run after initViews: it attaches listeners to views and hands the spinner, label and
     * splash dialog to AppUtils.loadStats.
     */
    private void initServices() {
        //initialize firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        preferences.edit();


        //retrofit necessities
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Scalars is registered first, so it converts plain String responses and every other type
        // falls through to the lenient Gson converter; the BASE_URL preference can override the
        // base URL.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(preferences.getString("BASE_URL", "https://api.hexacoder.ir/subtitles/"))
                .build();
        // This one service instance is shared by stats loading, latest-movie loading and search.
        dataService service = retrofit.create(dataService.class);


        //additional button listeners
        episodesButton.setOnClickListener(this::openDetails);
        actionButton.setOnClickListener(this::onSettingsClicked);


        // Both loads start as soon as the service exists, before any search is made.
        AppUtils.loadStats(MainActivity.this, service, subtitlesLang, languageLabel, progressDialog);
        AppUtils.loadLastMovies(MainActivity.this, service);

        //search button click
        searchIcon.setOnClickListener(view -> performSearch(service, view));

        //requesting storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permissions are requested on API 23 and above, with request code 1.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Binds the view fields and applies the IRAN-Sans asset font; setContentView must have run
     * first, because every lookup uses findViewById.
     */
    private void initViews() {
        //toolbar..
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        //font
        tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRAN-Sans.ttf");
        actionButton = findViewById(R.id.actionButton);

        // image slider
        imageSlider = findViewById(R.id.slider);

        // language spinner
        subtitlesLang = findViewById(R.id.language);
        subtitlesLang.setTypeface(tf);

        languageLabel = findViewById(R.id.language_name);
        episodesButton = findViewById(R.id.more_episodes);
        secondaryLabel = findViewById(R.id.second_label);
        tertiaryLabel = findViewById(R.id.third_label);

        //dynamic fonts
        episodesButton.setTypeface(tf);
        secondaryLabel.setTypeface(tf);
        tertiaryLabel.setTypeface(tf);
        languageLabel.setTypeface(tf);

        //search View
        searchIcon = findViewById(R.id.search_icon);
        searchInput = findViewById(R.id.movie_name);
        searchInput.setTypeface(tf);

        //progress bar
        loadingBar = findViewById(R.id.progress);
        loadingBar.setIndeterminate(true);

        // results list
        resultsList = findViewById(R.id.result_list);
    }

    /**
     * Does not call super, so pressing back does not close the screen directly; it shows the
     * rate-app dialog instead.
     */
    @Override
    public void onBackPressed() {
        AppUtils.showRateAppDialog(MainActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash dialog is created before setContentView; its handle is later passed to
        // loadStats.
        progressDialog = AppUtils.showSplashDialog(MainActivity.this, "", tf);

        //subscribing to firebase
        try {
            // When the app is launched from a notification, an "action" extra other than None is
            // forwarded to AppUtils.handlePushAction. Any exception here, including one from the
            // topic subscription, is swallowed so startup continues.
            Bundle args = getIntent().getExtras();
            String action = args != null ? args.getString("action") : null;
            if (action != null && !action.equals("None"))
                AppUtils.handlePushAction(MainActivity.this, args);
            FirebaseMessaging.getInstance().subscribeToTopic("all-new")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        } catch (Exception ex) {
        }


        setContentView(R.layout.activity_main);


        initViews();
        initServices();
    }

    /**
     * Each time the screen returns, refreshes the language label from preferences, but only while
     * a network is available; if nothing is saved, the default label text is used.
     */
    protected void onResume() {
        super.onResume();
        //language
        if (isNetworkAvailable()) {
            preferences.getBoolean("SelectLang", false);
            String lang = preferences.getString("SelectedLang", "فارسی");
            languageLabel.setText(lang);
        }
    }

    /**
     * Stops the slider's automatic cycling while the screen is not visible.
     */
    protected void onStop() {
        imageSlider.stopAutoCycle();
        super.onStop();
    }

}
