/*
 * Checks push handling in two halves. First, extras on MainActivity's launch intent choose an
 * activity to start: rate, link, market, or nothing for other actions. Second, FcmService must be
 * registered for the messaging event and turn data messages into notifications whose tap reopens
 * MainActivity with the same action and url. It also checks that startup subscribes to the all-new
 * topic, read back from the FirebaseMessaging log.
 */
package obbevel.hossin.subtitledownoader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

import obbevel.hossin.subtitledownoader.Utils.FcmService;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Device {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * This one target address serves as the url extra and as the expected intent data in every
     * case.
     */
    String news = "https://example.org/news";

    /** What MainActivity opens when the launcher starts it with these extras (name, value, ...). */
    Intent opened(String... extras) {
        // Each call makes a fresh launch intent, so extras from one case never carry into the
        // next.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Extras are read in name-value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            launch.putExtra(extras[i], extras[i + 1]);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(a).getNextStartedActivity(); // the storage permission request, started after the push's
        // This is null when the extras start nothing, which is how the None and no-extras cases
        // are checked.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pushExtrasOpenTheirTarget() {
        assertEquals("https://play.google.com/store/apps/details?id=obbevel.hossin.subtitledownoader",
                opened("action", "rate").getDataString());
        assertEquals(news, opened("action", "link", "url", news).getDataString());
        // A market action sets both the data address and the target package.
        Intent market = opened("action", "market", "url", news, "market", "com.example.store");
        assertEquals(news, market.getDataString());
        assertEquals("com.example.store", market.getPackage());
        // An action the activity does not know starts nothing beyond the permission request.
        assertNull(opened("action", "None", "url", news));
        assertNull(opened());
    }

    @Test
    public void startSubscribesToAllNew() {
        opened();
        // Subscription is checked by the log line's ending, since the FirebaseMessaging stub logs
        // each topic it is given.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.endsWith(" all-new")));
    }

    /**
     * Every test message has the same url and notification texts; only the action varies. A null
     * action puts a null value into the map.
     */
    RemoteMessage message(String action) {
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("url", news);
        return new RemoteMessage(data, new RemoteMessage.Notification("New subtitles", "The Matrix"));
    }

    @Test
    public void messageWithActionPostsNotification() {
        // The manifest must route the messaging event to FcmService, or resolveService returns
        // null and the lookup throws.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(FcmService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Neither a missing action nor the string "null" posts a notification.
        service.onMessageReceived(message(null));
        service.onMessageReceived(message("null"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        service.onMessageReceived(message("link"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("channel_id", n.getChannelId());
        assertEquals("New subtitles", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Matrix", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.ic_stat_app_watermark, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        // The PendingIntent's saved intent carries the message's action and url as extras.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("link", tap.getStringExtra("action"));
        assertEquals(news, tap.getStringExtra("url"));
        service.onMessageReceived(message("rate")); // it replaces the first
        assertEquals("rate", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("action"));

        // A new token is written to the log under the tag fcm.
        service.onNewToken("token");
        assertFalse(ShadowLog.getLogsForTag("fcm").isEmpty());
    }
}
