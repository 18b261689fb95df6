// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not servable here: an
// analytics service). The calls the app makes are accepted and recorded nowhere: the app reads nothing back.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Every call is dropped here; Firebase sends them to its servers.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setUserId(String id) {
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
