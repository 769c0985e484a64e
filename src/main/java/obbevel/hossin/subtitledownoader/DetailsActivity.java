/*
 * Looks up a TV show through a web API and shows its details on screen. onCreate builds a Retrofit
 * client whose base URL is read from the "Prefs" shared preferences, with a built-in default, then
 * opens the search dialog and at once loads "vikings". The search dialog, which the floating
 * button reopens, turns the typed text into a dash-separated name and passes it to loadShowDetails
 * when a network is active. That method's asynchronous callback fills the text views, works out a
 * countdown to the next episode, loads the poster and fades the content container in. initViews
 * must run before any load, because the callback writes to the views it assigns.
 */
package obbevel.hossin.subtitledownoader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import obbevel.hossin.subtitledownoader.Fetch.Episodes;
import obbevel.hossin.subtitledownoader.Fetch.Show;
import obbevel.hossin.subtitledownoader.Fetch.ShowDetails;
import obbevel.hossin.subtitledownoader.Fetch.dataService;
import obbevel.hossin.subtitledownoader.Utils.AppUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DetailsActivity extends AppCompatActivity
{

    /**
     * These are assigned in initViews and written by the Retrofit callback, which Retrofit on
     * Android runs on the main thread.
     */
    TextView titleView, countryView, labelView, networkView, startDateView, countdownView, statusView;
    dataService service;
    Typeface typeface;
    Retrofit retrofit;
    ViewGroup contentLayout;
    ImageView posterView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initViews();
        // Lenient parsing lets the Gson converter accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(getSharedPreferences("Prefs", MODE_PRIVATE).getString("SHOWS_URL", "https://www.episodate.com/api/"))
                .build();
        service = retrofit.create(dataService.class);

        showSearchDialog();

        // The dialog itself appears 200 ms later, so this request for the default show is already
        // running while the user types.
        loadShowDetails(service, "vikings");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> onFabClick(view));
    }

    private void loadShowDetails(dataService service, String showTitle)
    {
        Call<ShowDetails> detailsCall = service.getShowDetails(showTitle);
        detailsCall.enqueue(new Callback<ShowDetails>()
        {
            @Override
            public void onResponse(Call<ShowDetails> call, Response<ShowDetails> response)
            {
                try
                {
                    // On a non-2xx response body() is null, so this throws. The outer catch then
                    // shows the exception message as a toast and leaves the views unchanged.
                    Show show = response.body().getTvShow();

                    String title = show.getName();
                    String country = show.getCountry();
                    String startDate = show.getStart_date();
                    String status = show.getStatus();
                    String posterPath = show.getImage_path();
                    // These stay null when the show has no upcoming episode. The parse below then
                    // fails, and the "no" text is shown.
                    String episodeSeasonS = null, episodeNumberS = null, episodeTitleS = null, episodeDateS = null;
                    Episodes episode = show.getCountdown();
                    if (episode != null)
                    {

                        episodeSeasonS = String.valueOf(episode.getSeason());
                        episodeNumberS = String.valueOf(episode.getEpisode());
                        episodeTitleS = episode.getName();
                        episodeDateS = episode.getAir_date();

                    }
                    String network = show.getNetwork();


                    // The API's English status words are swapped for localized strings. Any other
                    // value is shown as it arrives. A null status throws here and is reported
                    // through the outer catch.
                    if (status.equals("Ended"))
                    {
                        status = AppUtils.getLocalizedString(DetailsActivity.this, R.string.ended);
                    }
                    if (status.equals("Running"))
                    {
                        status = AppUtils.getLocalizedString(DetailsActivity.this, R.string.running);
                    }
                    if (status.equals("Cancelled"))
                    {
                        status = AppUtils.getLocalizedString(DetailsActivity.this, R.string.cancelled);
                    }
                    String countdown = null;

                    try
                    {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Formatting and re-parsing the current time cuts it to whole seconds in
                        // the same pattern and time zone as the air date, so the difference is in
                        // whole seconds.
                        Date now = formatter.parse(formatter.format(cal.getTime()));
                        // A null or differently formatted air date makes parse throw. The catch
                        // then leaves countdown null, and the "no" text is shown.
                        Date airDate = formatter.parse(episodeDateS);
                        countdown = formatCountdown(now, airDate);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (episode == null || countdown == null)
                    {
                        countdownView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.no));
                    }
                    else
                    {
                        // The format arguments are episode number, season, episode title, then the
                        // countdown text.
                        countdownView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.countdown, episodeNumberS, episodeSeasonS, episodeTitleS, countdown));
                    }

                    titleView.setText(title);
                    countryView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.country, country));
                    networkView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.network, network));
                    startDateView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.start_date, startDate));
                    statusView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.status, status));

                    // fit() scales the image to the size of posterView once that view has been
                    // measured.
                    Picasso.get().load(posterPath).fit().into(posterView);

                    // The container is hidden, the fade-in animation starts, and 200 ms later
                    // showContainer makes it visible again.
                    contentLayout.setVisibility(View.GONE);
                    StartSmartAnimation.startAnimation(contentLayout, AnimationType.FadeInDown, 500L, 0L, true);
                    new Handler().postDelayed(() -> showContainer(), 200L);


                }
                catch (Exception e)
                {
                    Toast.makeText(DetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request changes nothing on screen, so the title keeps its "loading" text or
            // the last show stays displayed.
            @Override
            public void onFailure(Call<ShowDetails> call, Throwable t)
            {

            }
        });
    }

    private void showContainer()
    {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the milliseconds from d1 to d2 into days, hours, minutes and seconds with division
     * and remainder.
     */
    public String formatCountdown(Date d1, Date d2)
    {
        // Example: a diff of 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. If d2 is
        // before d1, every part comes out zero or negative, because Java division truncates toward
        // zero.
        long diff = d2.getTime() - d1.getTime();
        // 24*60*60*1000 is 86,400,000, which still fits in an int before it is widened to long for
        // the division.
        long days = diff / (24 * 60 * 60 * 1000);
        long hours = (diff % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (diff % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (diff % (60 * 1000)) / 1000;
        return AppUtils.getLocalizedString(this, R.string.remain_time, days, hours, minutes, seconds);
    }

    private void initViews()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // One typeface loaded from the app assets is used for all the text views and for the
        // search field in the dialog.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRAN-Sans.ttf");
        titleView = findViewById(R.id.series_title);
        countryView = findViewById(R.id.series_country);
        labelView = findViewById(R.id.label_soon);
        networkView = findViewById(R.id.series_network);
        startDateView = findViewById(R.id.series_start_date);
        countdownView = findViewById(R.id.next_episode_date);
        statusView = findViewById(R.id.series_status);
        contentLayout = findViewById(R.id.details_container);
        // The details container stays hidden until the first successful response, so only the
        // toolbar and the "loading" title are visible at first.
        contentLayout.setVisibility(View.GONE);
        titleView.setTypeface(typeface);
        countryView.setTypeface(typeface);
        labelView.setTypeface(typeface);
        networkView.setTypeface(typeface);
        startDateView.setTypeface(typeface);
        countdownView.setTypeface(typeface);
        statusView.setTypeface(typeface);

        titleView.setText(AppUtils.getLocalizedString(DetailsActivity.this, R.string.loading));
        posterView = findViewById(R.id.series_poster);
    }


    private void onFabClick(View view)
    {
        showSearchDialog();
    }


    /**
     * Builds a borderless, untitled dialog. It cannot be cancelled, so back presses and outside
     * taps do nothing. Only the close button or a search that goes ahead can dismiss it.
     */
    private void showSearchDialog()
    {
        final Dialog dialog = new Dialog(DetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.search_dialog_layout);
        dialog.setCancelable(false);
        ImageView search = dialog.findViewById(R.id.search_button);
        ImageView closeButton = dialog.findViewById(R.id.close_button);
        ViewGroup container = dialog.findViewById(R.id.search_container);
        // A shake animation is started on the search container, with a delay of -1000 ms.
        StartSmartAnimation.startAnimation(container, AnimationType.Shake, 500L, -1000L, true);

        final EditText editable = dialog.findViewById(R.id.search_text);
        editable.setTypeface(typeface);
        closeButton.setOnClickListener(v -> dialog.dismiss());

        search.setOnClickListener(v -> submitSearch(editable, dialog, v));

        new Handler().postDelayed(() ->
        {
            dialog.show();
        }, 200L);
    }

    /**
     * Returns true whenever the system reports an active network, whether or not that network has
     * connectivity yet.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Empty input is ignored and the dialog stays open. When no network is active, the dialog
     * stays open and a toast is shown.
     */
    private void submitSearch(EditText editable, Dialog dialog, View v)
    {
        if (!editable.getText().toString().equals(""))
        {
            // The last character is checked on the original text, before spaces are turned into
            // dashes.
            String lastChar = editable.getText().toString().substring(editable.getText().toString().length() - 1);
            String editedText = editable.getText().toString();
            // spaces become dashes; a trailing one is dropped
            editedText = editedText.replace(" ", "-");

            // Example: "the office " becomes "the-office-" and then "the-office". Only one
            // trailing character is removed, so "a  " ends up as "a-".
            if (lastChar.equals(" "))
            {
                editedText = dropLastChar(editedText);
            }
            if (isNetworkAvailable())
            {
                loadShowDetails(service, editedText);
                dialog.dismiss();
            }
            else
            {
                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(this, R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns null for a null or empty string. submitSearch never hits that case, because it only
     * calls this on non-empty text that ends with a dash.
     */
    public static String dropLastChar(String str)
    {
        if (str == null || str.length() == 0)
        {
            return null;
        }
        return str.substring(0, str.length() - 1);
    }
}
