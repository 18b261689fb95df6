/*
 * Requests the Firebase instance id asynchronously and reports the token, or a failure, through
 * the callback given at construction. fetchToken returns at once, and the result arrives later in
 * the completion listener.
 */
package com.mimerel.blockchain.mobile.android.uefa.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import java.util.Objects;

/**
 * Use to fetch push token
 */
public class PushTokenFetcher {

    private final PushTokenCallback callback;

    public PushTokenFetcher(PushTokenCallback callback) {
        this.callback = callback;
    }

    public void fetchToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            // A failed task calls onTokenFailed and returns without reading a result.
            if (!task.isSuccessful()) {
                callback.onTokenFailed();
                AppLogger.logDebug(SplashActivity.class, "Can not get push Token");
                return;
            }

            // requireNonNull throws if a successful task carries no result.
            final String token = Objects.requireNonNull(task.getResult()).getToken();
            callback.onTokenReceived(token);
        });
    }

}
