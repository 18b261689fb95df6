package com.mimerel.blockchain.mobile.android.uefa;

import android.app.Activity;
import android.widget.TextView;

import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start command's host (not a test): starts the backend stand-in, opens the app from its launcher as a
 * user would, and prints each screen it reaches. Optional steps, separated by ';', act as the user:
 * {@code view_id=text} types into a view, {@code click:view_id} taps it; {@code {code}} stands for the
 * activation code the backend printed for the e-mail typed last.
 * Run: {@code mvn -B test -Dtest=AppHost [-Dsteps="..."]}
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void open() {
        BackendServer backend = BackendServer.start(8080);
        AppRun.device();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[host] " + AppRun.screen(screen));
        screen = follow(screen);
        String email = null;
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("[host] step " + step.trim());
            if (step.trim().startsWith("click:")) {
                AppRun.click(screen, step.trim().substring(6));
            } else {
                String[] typed = step.trim().split("=", 2);
                String text = typed[1].replace("{code}", String.valueOf(backend.activationCodeFor(email)));
                email = text.contains("@") ? text : email;
                ((TextView) AppRun.view(screen, typed[0])).setText(text);
            }
            screen = follow(screen);
        }
    }

    private static Activity follow(Activity screen) {
        Activity next;
        while ((next = AppRun.next(screen, 8000)) != null) {
            screen = next;
            System.out.println("[host] " + AppRun.screen(screen));
        }
        return screen;
    }
}
