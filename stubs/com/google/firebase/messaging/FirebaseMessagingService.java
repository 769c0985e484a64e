// Stand-in for Firebase Cloud Messaging (not served here; the real SDK needs a Firebase project): FirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's messaging service; subclasses override the callbacks. */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This returns null here; the real service provides its own binder.
        return null;
    }
}
