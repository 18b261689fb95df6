package com.mimerel.blockchain.mobile.android.uefa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.SessionAuthenticationHandler;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.Cognito;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.RegisterResponse;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import backend.BackendServer;

/** Hosts the app as a device would: the backend stand-in, granted permissions, a running main looper. */
public final class AppRun {

    private AppRun() {
    }

    /** A new backend stand-in on this machine, with its default settings and no users. */
    public static BackendServer backend() {
        // Stopping first frees port 8080 and discards the users left by an earlier test.
        BackendServer.stop();
        return BackendServer.start(8080);
    }

    /** The device as a user has it: permissions granted, and the network's sticky connectivity broadcast. */
    public static void device() {
        // Run with -Dlogcat=true to see the app's log lines on stdout.
        if (Boolean.getBoolean("logcat")) {
            ShadowLog.stream = System.out;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        // Sticky, so receivers the app registers later still get the connectivity state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A user the backend registered (invitation and activation code, as the sign-up screens send them), kept on
     * this device as the sign-up stores it: credentials, saved configuration, registration done.
     */
    public static RegisterResponse registered(String email) {
        // The push token "device" matches the SNS token stored below.
        RegisterResponse user = signedUpOnBackend(email, "device");
        String code = BackendServer.get().activationCodeFor(email);
        Context context = RuntimeEnvironment.getApplication();
        CredentialStore store = new CredentialStore(context);
        store.setUsername(email);
        // The activation code is the password; the sign-in below passes the same code.
        store.setPassword(code);
        store.setUserId(user.getUserId());
        store.setUuid(user.getUuid());
        // The configuration must be saved before getCognito reads the pool settings from it.
        new ConfigurationManager(context).saveConfiguration(ConfigurationResponse.fromJson(http("GET", "public/config", null)));
        new AppParamsManager(context).setFirstTimeRegister(false);
        new AppParamsManager(context).setSnsToken("device");
        // signed in as the sign-up does it: the saved pool, the e-mail prefix, the activation code as password
        Cognito cognito = new ConfigurationManager(context).getCognito();
        EnvironmentConfig.setPoolId(cognito.getPoolId());
        EnvironmentConfig.setAppId(cognito.getAppId());
        EnvironmentConfig.setAppSecret(cognito.getAppSecret());
        EnvironmentConfig.setRegion(cognito.getRegion());
        // Reset before init, so a pool built by an earlier test is not reused with this test's
        // ids.
        CognitoManager.reset();
        CognitoManager.init(context);
        CognitoManager.getUserPool().getUser(context.getString(R.string.email_prefix) + email)
                .getSessionInBackground(new SessionAuthenticationHandler() {
                    @Override
                    public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                        CognitoManager.handleExpiredToken(continuation, userId, code);
                    }
                });
        return user;
    }

    /** A user the backend registered (invitation, then its activation code) from a phone with this push token. */
    static RegisterResponse signedUpOnBackend(String email, String pushToken) {
        // The invitation must come first: the activation code read for the PUT is only looked up
        // after this call returns.
        http("POST", "public/user", "email=" + email);
        return RegisterResponse.fromJson(http("PUT", "public/user", "email=" + email + "&activationcode="
                + BackendServer.get().activationCodeFor(email) + "&pushtoken=" + pushToken));
    }

    static String http(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The form is written before getInputStream, which sends the request and reads the
                // answer.
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The "\A" delimiter returns the whole body as one token; an empty body gives "".
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            // HttpURLConnection throws IOException for a status of 400 or more, so a failing call
            // ends the test here.
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper for the given device time, letting network threads answer meanwhile. */
    public static void pump(long millis) {
        // Device time moves in 100 ms steps, with 15 ms of real sleep each so network threads can
        // post their results. For example, 3000 ms takes 30 steps and about 450 ms of wall time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // This runs what the last sleep posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the activity starts another one (at most the given device time); null if none. */
    public static Activity next(Activity from, long millis) {
        // One check before each 100 ms pump; 8000 ms allows up to 80 checks.
        // getNextStartedActivity consumes the intent it returns.
        for (long t = 0; t < millis; t += 100) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    // The activity is built with the started intent, so its extras reach the new
                    // screen; setup runs it to resumed.
                    return Robolectric.buildActivity(cls, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            pump(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String idName) {
        // An unknown name resolves to id 0, and no view is found for it.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // The cast is unchecked: a wrong T only fails where the caller assigns the result.
        return (T) activity.findViewById(id);
    }

    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        v.performClick();
        // Gives the work the click posted 300 ms of device time to run.
        pump(300);
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ':' + texts(activity.getWindow().getDecorView());
    }

    /** The texts a view shows, each in brackets. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not visible hides its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditTexts are TextViews, so typed input is listed too; empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Lays the list out and binds the card of its ticket without teams (row 2 or 3) to the other,
     * team ticket's row, as the list does when it reuses a card scrolled out of sight; returns the
     * card's texts before and after.
     */
    static String[] nonTeamCardReusedForTeamRow(RecyclerView list) {
        // The list is laid out 8000 px tall, so every row has a holder; rows not laid out would
        // give a null holder below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder nonTeam = null;
        // Only positions 2 and 3 are examined: one is expected without teams and the other with
        // teams. If there is no row without teams, nonTeam stays null and the texts call fails.
        int team = 2;
        for (int i = 2; i < 4; i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h.itemView.findViewById(R.id.match_non_team_detail_container).getVisibility() == View.VISIBLE) {
                nonTeam = h;
            } else {
                team = i;
            }
        }
        String before = texts(nonTeam.itemView);
        // Binding the team row directly into the card without teams mimics reuse without
        // scrolling.
        list.getAdapter().onBindViewHolder(nonTeam, team);
        return new String[] {before, texts(nonTeam.itemView)};
    }
}
