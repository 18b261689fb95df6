// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessagingService (not servable
// here): a plain Service base. The host (a run) delivers a push by calling onMessageReceived, a new token by
// onNewToken; both do nothing unless overridden. No binding.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
