/*
 * Robolectric tests of the download screen's ads, run against a server serving the long catalogue.
 * setUpAds empties the shared interstitial and writes AdMob settings into Prefs. The tests then
 * change those settings between screens and taps, and read the results from AdManager and from log
 * lines. interstitials follows one ad through loading, reuse, showing and the fallback to the
 * secondary network, while nativeAdCards checks the cards in the list rows.
 */
package obbevel.hossin.subtitledownoader;

import static obbevel.hossin.subtitledownoader.DownloadScreenTest.matrix;
import static obbevel.hossin.subtitledownoader.DownloadScreenTest.row;
import static obbevel.hossin.subtitledownoader.DownloadScreenTest.tap;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Path;

import obbevel.hossin.subtitledownoader.Admob.AdBackground;
import obbevel.hossin.subtitledownoader.Admob.TemplateView;
import obbevel.hossin.subtitledownoader.Utils.AdManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Device {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("Prefs", 0);
    AdManager ads = new AdManager(app, app);

    @Before
    public void setUpAds() throws Exception {
        // The interstitial outlives a screen, since the same object is seen after another screen
        // opens, so each test starts with none.
        ads.clearInterstitial();
        prefs.edit().putString("ADS_COMPANY", "ADMOB").putString("APP_KEY", "app")
                .putString("ADS_KEY_NATIVE", "native").putString("SECONDARY_APP_KEY", "adivery").commit();
    }

    @Override
    Path catalogue() throws Exception {
        return longCatalogue();
    }

    /**
     * True when any line logged under tag equals message exactly. Logs build up through a test
     * until ShadowLog.clear is called.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void interstitials() throws Exception {
        // With a company other than ADMOB, opening a screen and tapping loads no interstitial and
        // configures no secondary network.
        prefs.edit().putString("ADS_COMPANY", "OTHER").commit();
        tap(matrix(), 2);
        assertNull(ads.getInterstitialAd());
        assertFalse(logged("Adivery", "Configured with app id adivery"));

        prefs.edit().putString("ADS_COMPANY", "ADMOB").commit();
        DownloadActivity screen = matrix();
        // Switching back to ADMOB and opening a screen configures the secondary network and loads
        // an interstitial. Opening another screen keeps the same object.
        assertTrue(logged("Adivery", "Configured with app id adivery"));
        InterstitialAd first = ads.getInterstitialAd();
        assertTrue(first.isLoaded());
        matrix();
        assertSame(first, ads.getInterstitialAd());

        tap(screen, 2); // shows the loaded AdMob ad and asks for a new one
        assertTrue(logged("TAG", "onAdOpened."));
        InterstitialAd second = ads.getInterstitialAd();
        assertTrue(second.isLoaded());

        second.show(); // used up: the AdMob ad is not loaded now
        tap(screen, 2);
        // With the AdMob ad used up, the tap shows the secondary network's ad, and a new
        // interstitial object replaces the old one.
        assertTrue(logged("Adivery", "Interstitial shown"));
        assertNotSame(second, ads.getInterstitialAd());

        ads.getInterstitialAd().show();
        prefs.edit().putBoolean("IS_SECONDARY_ACTIVE", false).commit();
        ShadowLog.clear();
        tap(screen, 2);
        assertFalse(logged("Adivery", "Interstitial shown"));
        assertFalse(ads.getInterstitialAd().isLoaded()); // kept, not reloaded

        ads.clearInterstitial();
        tap(screen, 2); // no ad at all: one starts loading, none is shown
        assertTrue(ads.getInterstitialAd().isLoaded());
        assertFalse(logged("TAG", "onAdOpened."));
    }

    @Test
    public void nativeAdCards() throws Exception {
        DownloadActivity screen = matrix();

        // Every seventh row is an ad card, so 16 rows give cards at rows 0, 7 and 14.
        for (int position : new int[]{0, 7, 14}) {
            TemplateView card = row(screen, position).findViewById(R.id.my_template);
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals("Ad", ((TextView) card.getChildAt(0)).getText().toString());
            assertEquals("native", ((TextView) card.getChildAt(1)).getText().toString());
            // Colors are compared rather than drawable objects, because the card and this check
            // use separate AdBackground instances.
            assertEquals(new AdBackground().getBackground().getColor(), ((ColorDrawable) card.getBackground()).getColor());
        }
        assertTrue(logged("MobileAds", "Initialized with app id app"));

        prefs.edit().putString("ADS_KEY_NATIVE", "null").commit();
        // row builds the view anew, so the changed key is read at once, and the string "null"
        // hides the card.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.my_template).getVisibility());
    }
}
