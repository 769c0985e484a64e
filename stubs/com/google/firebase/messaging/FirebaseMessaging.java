// Stand-in for Firebase Cloud Messaging (not served here; the real SDK needs a Firebase project): FirebaseMessaging.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

/** Keeps the subscribed topics and logs each subscription under the tag "FirebaseMessaging". */
public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        Log.i(TAG, "Subscribed to topic " + topic);
        // The task is already complete here, whereas the real subscription completes later, after
        // a server call.
        return Tasks.forResult(null);
    }
}
