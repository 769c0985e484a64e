/*
 * Drives MainActivity under Robolectric from its launcher intent and checks what a user sees. The
 * checks cover the splash dialog, the stats and language spinner filled from the server, the
 * language picker and its saved choice, the slider, search, the rate and back dialogs, the update
 * prompt and the episodes button. The server field and startServices come from Device, so tests
 * that stop or replace the server change what MainActivity can load. App and test share state
 * through the "Prefs" SharedPreferences, which tests seed before start() and read afterwards.
 * Device.settle() is called after each action whose result is checked.
 */
package obbevel.hossin.subtitledownoader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.nio.file.*;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Device {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file the activity writes ADS_COMPANY, LAST_FETCH and the language choice
     * to, so tests can seed values before start() and read the activity's results after it.
     */
    SharedPreferences prefs = app.getSharedPreferences("Prefs", Context.MODE_PRIVATE);

    /**
     * This only builds the controller and does not create the activity, using the launcher intent
     * so the manifest's launcher entry is what gets exercised. Each call yields a new activity.
     */
    ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * setup() runs create, start, resume and visible in that order, and Device.settle() is called
     * before the activity is handed back.
     */
    MainActivity start() throws Exception {
        MainActivity a = launch().setup().get();
        Device.settle();
        return a;
    }

    /**
     * A view with this id that is not a TextView throws ClassCastException, and a missing id
     * throws NullPointerException.
     */
    String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherStartsMainScreen() {
        // The launcher intent must resolve to MainActivity before any instance is created.
        assertEquals(MainActivity.class.getName(), launch().getIntent().getComponent().getClassName());
        MainActivity a = launch().setup().get();
        assertTrue(a.findViewById(R.id.movie_name).isShown());
        assertTrue(a.findViewById(R.id.result_list).isShown());
        assertTrue(a.findViewById(R.id.slider).isShown());
    }

    @Test
    public void startShowsStatsAndAsksLanguage() throws Exception {
        // Calling create() alone stops before start and resume, so the splash dialog can be caught
        // showing before the activity goes on.
        ActivityController<MainActivity> c = launch().create();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        MainActivity a = c.start().resume().visible().get();
        Device.settle();

        assertFalse(splash.isShowing());
        assertEquals("ADMOB", prefs.getString("ADS_COMPANY", null));
        // LAST_FETCH must be under 60000 ms (one minute) old, which proves it was written during
        // this start and not seeded.
        assertTrue(System.currentTimeMillis() - prefs.getLong("LAST_FETCH", 0) < 60000);
        assertEquals("Today: 1.5k subtitles", text(a, R.id.tv_subToday));
        assertEquals("Total: 123k subtitles", text(a, R.id.tv_totalSubs));
        assertEquals(3, ((Spinner) a.findViewById(R.id.language)).getCount());
        // With no language saved yet, the picker dialog shows and the storage permission is the
        // last one requested.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void choosingLanguageSavesIt() throws Exception {
        MainActivity a = start();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the picker turns out to be english, as the next asserts show.
        shadowOf(picker).clickOnItem(0);

        assertEquals("english", text(a, R.id.language_name));
        assertEquals("english", prefs.getString("SelectedLang", null));
        assertTrue(prefs.getBoolean("SelectLang", false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome"));
        // A second start() shows the saved name. Because the latest alert dialog is still the
        // first picker, the new activity showed no picker of its own.
        assertEquals("english", text(start(), R.id.language_name));
        assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recentFetchKeepsSettingsAndDroppedLanguageAsksAgain() throws Exception {
        // Setting LAST_FETCH to now makes the last fetch look fresh, and "klingon" is saved as if
        // it had been chosen earlier.
        prefs.edit().putLong("LAST_FETCH", System.currentTimeMillis()).putBoolean("SelectLang", true)
                .putString("SelectedLang", "klingon").commit();
        start();
        // ADS_COMPANY stays unset, so no settings were fetched. Even so, the picker shows again
        // although SelectLang is true.
        assertNull(prefs.getString("ADS_COMPANY", null));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void slidesShowLatestTitlesAndOpenThem() throws Exception {
        MainActivity a = start();
        ViewGroup slider = a.findViewById(R.id.slider);
        // The two arrays are parallel: index i gives slide i's id in the address and its shown
        // title.
        String[] ids = {"the-matrix", "inception", "the-office"}, names = {"The Matrix", "Inception", "The Office"};
        assertEquals(3, slider.getChildCount());
        for (int i = 0; i < 3; i++) {
            ViewGroup slide = (ViewGroup) slider.getChildAt(i);
            // Child 1 of each slide is the description TextView; child 0 is the image.
            assertEquals(names[i], ((TextView) slide.getChildAt(1)).getText().toString());
            // the slide's image address is held by its BaseSliderView, which its tap listener calls
            View.OnClickListener l = shadowOf(slide).getOnClickListener();
            // this$0 is the anonymous listener's reference to the BaseSliderView that made it. If
            // that listener were not an anonymous inner class, this lookup would throw
            // NoSuchFieldException.
            Field slideField = l.getClass().getDeclaredField("this$0");
            slideField.setAccessible(true);
            // The expected address is derived from the subtitles one. For example, …/subtitles/
            // becomes …/images/300-, and slide 1 then expects …/images/300-inception.jpg.
            assertEquals(server.subtitlesUrl().replace("subtitles/", "images/300-") + ids[i] + ".jpg",
                    ((BaseSliderView) slideField.get(l)).getUrl());
        }
        slider.getChildAt(1).performClick();
        assertOpensDownload(a, "inception", "Inception");
    }

    /**
     * This takes the next started activity off the shadow's queue, so each call consumes one. If
     * nothing was started, getComponent() fails with NullPointerException.
     */
    void assertOpensDownload(MainActivity a, String href, String name) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(href, next.getStringExtra("href"));
        assertEquals(name, next.getStringExtra("currentsub"));
    }

    @Test
    public void searchListsTitlesAndOpensThem() throws Exception {
        // With a language already saved, start() shows no picker, as choosingLanguageSavesIt
        // shows.
        prefs.edit().putString("SelectedLang", "arabic").putBoolean("SelectLang", true).commit();
        MainActivity a = start();
        View icon = a.findViewById(R.id.search_icon);
        icon.performClick();
        Device.settle();
        // An empty query gives a Snackbar instead of a search.
        assertEquals("Type a movie or series name first", text(a, com.google.android.material.R.id.snackbar_text));

        ((EditText) a.findViewById(R.id.movie_name)).setText("the");
        icon.performClick();
        Device.settle();
        ListView results = a.findViewById(R.id.result_list);
        // The one-word query "the" gives exactly one result.
        assertEquals(1, results.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.movie_name)).setText("the matrix"); // the service takes '+'-joined words
        icon.performClick();
        Device.settle();
        assertEquals(1, results.getAdapter().getCount());
        // Tapping row 0 opens the download screen for that row's href and title.
        shadowOf(results).performItemClick(0);
        assertOpensDownload(a, "the-matrix", "The Matrix");

        // With no active network, the search stops at the connectivity check. The toast is
        // asserted without settle, so it is shown before any background work.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        icon.performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerClosesSplashAndStopsSearch() throws Exception {
        // Stopping the server before start makes the startup fetch fail.
        server.stop();
        MainActivity a = start();
        // The splash held in progressDialog is closed even when the fetch fails.
        assertFalse(a.progressDialog.isShowing());
        assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.movie_name)).setText("the");
        a.findViewById(R.id.search_icon).performClick();
        Device.settle();
        assertEquals(View.GONE, a.loadingBar.getVisibility());
        // Two toasts in all: one from the failed startup fetch and one from the failed search.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    void assertStore(Intent i) {
        // Rating, the neutral back button and the update prompt must all open this Play Store page
        // with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=obbevel.hossin.subtitledownoader", i.getDataString());
    }

    @Test
    public void actionButtonRateOpensStore() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.actionButton).performClick();
        // The latest dialog is the one the action button opened, and bt_rate is its rate button.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_rate).performClick();
        assertStore(shadowOf(a).getNextStartedActivity());
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast throws. Idling the main
     * looper afterwards runs what the click posted before the caller asserts.
     */
    void click(int button) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksToRate() throws Exception {
        MainActivity a = start();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog.
        click(Dialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        a.onBackPressed();
        // The neutral button opens the store but leaves the activity running.
        click(Dialog.BUTTON_NEUTRAL);
        assertStore(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The positive button finishes the activity.
        click(Dialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        // This copies the server's catalogue with GOOGLE_PLAY raised from 22 to 23 and restarts
        // the server on the copy. deleteOnExit removes the file when the JVM ends.
        Path cat = Files.createTempFile("catalogue", ".json");
        cat.toFile().deleteOnExit();
        // replace matches the exact text, including the space after the colon. If the catalogue
        // were formatted differently, nothing would change and no update dialog would appear.
        Files.write(cat, new String(Files.readAllBytes(Paths.get(StubServer.CATALOGUE)), UTF_8)
                .replace("GOOGLE_PLAY\": 22", "GOOGLE_PLAY\": 23").getBytes(UTF_8));
        server.stop();
        // The new server is assigned back to the field, so the field keeps pointing at the running
        // instance.
        server = startServices(cat);
        // Presetting the language keeps the picker away, so the latest dialog is the update prompt
        // that BUTTON_POSITIVE presses.
        prefs.edit().putBoolean("SelectLang", true)
                .putString("SelectedLang", "english").commit();
        MainActivity a = start();
        click(Dialog.BUTTON_POSITIVE);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertStore(store);
        // The update intent is pinned to the Play Store app's package, and accepting it also
        // finishes the activity.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(a.isFinishing());
    }

    @Test
    public void episodesButtonOpensDetails() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.more_episodes).performClick();
        assertEquals(DetailsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
