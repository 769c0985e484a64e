/*
 * Receives Firebase Cloud Messaging messages and turns those whose data carries an "action" into a
 * notification that opens MainActivity. onMessageReceived copies the action and url data values
 * into the intent's extras and passes it, with the message's notification part, to
 * showNotification. showNotification wraps the intent in a PendingIntent, builds the notification
 * on "channel_id", creates that channel on Android O and later, and posts it. Every notification
 * uses id 0, so a new one replaces any that is still showing. onNewToken only logs that a token
 * arrived.
 */
package obbevel.hossin.subtitledownoader.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import obbevel.hossin.subtitledownoader.MainActivity;
import obbevel.hossin.subtitledownoader.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {


    /**
     * Static and reassigned on each message; it opens the same "Prefs" file that AdManager reads.
     */
    private static SharedPreferences prefs;

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData(); //get data
        // Any exception while handling a message is caught and dropped, so that message produces
        // no notification and no crash.
        try {
            prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
            prefs.edit();
            // String.valueOf turns a missing action into the text "null", so messages with no
            // action, an action of "null" or an empty action get no notification.
            if (!String.valueOf(data.get("action")).equals("null") && (!String.valueOf(data.get("action")).equals("")))
            {


                Intent intent = new Intent(FcmService.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are removed and it is brought to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("action", data.get("action"));
                // When the message has no url, this extra is stored as null.
                intent.putExtra("url", data.get("url"));
                showNotification(message.getNotification(), intent);
            }
        }
        catch (Exception e)
        {

        }


    }


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("fcm", "fcm token received");

    }

    private void showNotification(RemoteMessage.Notification notification, Intent intent) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_round_app_icon);
        int flags;
        // From Android S on, a PendingIntent must state its mutability; older versions use
        // FLAG_ONE_SHOT, so the intent can be sent only once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }
        // Request code 0 is shared by every notification from this service, so each new one
        // updates the intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags | PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder and the channel below share the id "channel_id"; on O and later a
        // notification is shown only in an existing channel, so the channel must exist before
        // notify.
        NotificationCompat.Builder notificationHelper = new NotificationCompat.Builder(this, "channel_id");
        // A data-only message has no notification part, and then the notification has no title or text.
        if (notification != null) {
            notificationHelper.setContentTitle(notification.getTitle());
            notificationHelper.setContentText(notification.getBody());
        }
        notificationHelper.setAutoCancel(true);
        notificationHelper.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        notificationHelper.setContentIntent(pendingIntent);
        notificationHelper.setContentInfo(getResources().getString(R.string.app_name_translate));
        notificationHelper.setLargeIcon(largeIcon);
        notificationHelper.setColor(Color.GREEN);
        // Lights blink 1000 ms on and 300 ms off; on O and later the channel's light settings
        // apply instead.
        notificationHelper.setLights(Color.GREEN, 1000, 300);
        notificationHelper.setSmallIcon(R.drawable.ic_stat_app_watermark);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists keeps the settings stored for it, so the
        // values set here take effect only the first time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);


        }
        notificationManager.notify(0, notificationHelper.build());

    }
}
