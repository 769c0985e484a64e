/*
 * Robolectric tests of the series details screen against the server's default catalogue. open
 * builds the activity, settles, advances the main looper clock and returns the newest dialog;
 * search types a query into that dialog and waits the same way. The tests read the screen's
 * TextViews after each step. They cover the default show's fields and countdown, the search
 * dialog's response to an empty query, no network and a good query, and the toast for an unknown
 * show.
 */
package obbevel.hossin.subtitledownoader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest extends Device {
    /**
     * Set by open and read by text and the tests, so open must run first.
     */
    DetailsActivity a;

    /** Opens the screen as the main screen's episodes button does and lets its show and dialog arrive. */
    private Dialog open() throws Exception {
        a = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)).setup().get();
        Device.settle();
        // idleFor moves the looper clock 200 ms ahead, running posts delayed by up to that much.
        // settle only runs what is already due, because its sleeps do not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void search(Dialog dialog, String query) throws Exception {
        ((EditText) dialog.findViewById(R.id.search_text)).setText(query);
        dialog.findViewById(R.id.search_button).performClick();
        Device.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void opensWithDefaultShow() throws Exception {
        open();
        assertEquals("Vikings", text(R.id.series_title));
        assertEquals("Country: CA", text(R.id.series_country));
        assertEquals("Network: History", text(R.id.series_network));
        assertEquals("Started: 2013-03-03", text(R.id.series_start_date));
        assertEquals("Status: Running", text(R.id.series_status));
        // The four groups are days, hours, minutes and seconds.
        Matcher m = Pattern.compile("Episode 10 of season 6, The Last Act, airs in (\\d+) days (\\d+) hours (\\d+) minutes (\\d+) seconds")
                .matcher(text(R.id.next_episode_date));
        assertTrue(text(R.id.next_episode_date), m.matches());
        long[] p = new long[4];
        for (int i = 0; i < 4; i++) p[i] = Long.parseLong(m.group(i + 1));
        // Hours, minutes and seconds must stay under their unit limits, while days have no bound.
        assertTrue(p[1] < 24 && p[2] < 60 && p[3] < 60);
        long left = LocalDateTime.of(2030, 1, 1, 20, 0).atZone(ZoneId.systemDefault()).toEpochSecond()
                - System.currentTimeMillis() / 1000;
        // The parts are summed into seconds: for example, 1 day 2 hours 3 minutes 4 seconds gives
        // 86400+7200+180+4 = 93784. That total must match the time left until the fixed air time
        // within 10 seconds, which absorbs the delay between rendering and this check.
        assertEquals(left, p[0] * 86400 + p[1] * 3600 + p[2] * 60 + p[3], 10);
        assertTrue(a.findViewById(R.id.details_container).isShown());
        ImageView poster = a.findViewById(R.id.series_poster);
        // Polls up to 100 times at 50 ms, about 5 seconds, because Picasso loads the image in the
        // background and sets it through the main looper.
        for (int i = 0; i < 100 && poster.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("PicassoDrawable", poster.getDrawable().getClass().getSimpleName());
    }

    @Test
    public void searchDialogLoadsShow() throws Exception {
        Dialog dialog = open();
        assertTrue(dialog.isShowing());
        // Back presses and outside taps cannot dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        search(dialog, "");
        // An empty query keeps both the dialog open and the current show.
        assertTrue(dialog.isShowing());
        assertEquals("Vikings", text(R.id.series_title));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The real network info is kept so it can be restored later; a null active network makes
        // the app report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        search(dialog, "the office ");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Vikings", text(R.id.series_title));

        shadowOf(cm).setActiveNetworkInfo(online);
        search(dialog, "the office ");
        assertFalse(dialog.isShowing());
        // The query with a trailing space still loads the new show and closes the dialog.
        assertEquals("The Office", text(R.id.series_title));
        assertEquals("Status: Ended", text(R.id.series_status));
        assertEquals("No upcoming episode", text(R.id.next_episode_date));

        a.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog again = ShadowDialog.getLatestDialog();
        // The fab builds a fresh dialog instead of reshowing the old one, and its close button
        // dismisses it.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        again.findViewById(R.id.close_button).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void unknownShowEndsInToast() throws Exception {
        search(open(), "no such show");
        // The empty tvShow has no status: the handler's NullPointerException message is the toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"status\" is null"));
        assertEquals("Vikings", text(R.id.series_title));
        assertTrue(a.findViewById(R.id.details_container).isShown());
    }

    /** formatCountdown's split is fixed by the first test (total and ranges); this is the rest. */
    @Test
    public void dropLastCharGivesNullForNothing() {
        assertNull(DetailsActivity.dropLastChar(null));
        assertNull(DetailsActivity.dropLastChar(""));
    }
}
