package com.mimerel.blockchain.mobile.android.uefa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mimerel.blockchain.mobile.android.uefa.notification.FCMPushReceiverService;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The start command's host (not a test): starts the backend stand-in, opens the app from its launcher as a
 * user would, and prints each screen it reaches. Optional steps, separated by ';', act as the user:
 * {@code view_id=text} types into a view, {@code click:view_id} taps it; {@code {code}} stands for the
 * activation code the backend printed for the e-mail typed last; {@code view_id=yyyy-MM-dd} on a view that is no
 * text field taps it and picks that date in the date picker it opens. The pushes the backend sends to the e-mail
 * typed last reach the app as FCM hands them over (FCMPushReceiverService).
 * Run: {@code mvn -B test -Dtest=AppHost [-Dsteps="..."]}
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static String email;

    @Test
    public void open() {
        BackendServer backend = BackendServer.start(8080);
        AppRun.device();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("[host] " + AppRun.screen(screen));
        screen = follow(screen);
        // The field is static, so it is cleared before the steps; until a step types an e-mail,
        // {code} and pushes are looked up for null.
        email = null;
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            System.out.println("[host] step " + step.trim());
            if (step.trim().startsWith("click:")) {
                AppRun.click(screen, step.trim().substring(6));
            } else {
                // The limit of 2 keeps any further '=' inside the text; a step with no '=' fails
                // here at typed[1].
                String[] typed = step.trim().split("=", 2);
                // {code} is resolved with the e-mail typed in an earlier step, not one typed in
                // this step.
                String text = typed[1].replace("{code}", String.valueOf(backend.activationCodeFor(email)));
                // Any text containing '@' counts as the e-mail; a later one replaces an earlier
                // one.
                email = text.contains("@") ? text : email;
                // Any TextView, including an EditText or a plain label, gets the text; every other
                // view is tapped and expected to open a date picker.
                if (AppRun.view(screen, typed[0]) instanceof TextView) {
                    ((TextView) AppRun.view(screen, typed[0])).setText(text);
                } else {
                    AppRun.click(screen, typed[0]);
                    LocalDate date = LocalDate.parse(text);
                    // This relies on the tap above having just shown the picker as the newest
                    // dialog; anything else fails the cast.
                    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                    // DatePicker months start at 0 and LocalDate months at 1, so March (3) is
                    // passed as 2.
                    picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
            }
            screen = follow(screen);
        }
    }

    private static Activity follow(Activity screen) {
        Activity next;
        // Pushes are delivered only after a plain wait finds no new screen, and then one more wait
        // follows; the walk ends when neither starts an activity.
        while ((next = AppRun.next(screen, 8000)) != null || deliverPushes() && (next = AppRun.next(screen, 8000)) != null) {
            screen = next;
            System.out.println("[host] " + AppRun.screen(screen));
        }
        return screen;
    }

    /** Hands the app the pushes the backend sent to the e-mail typed last, as FCM does; false if there were none. */
    private static boolean deliverPushes() {
        List<Map<String, String>> pushes = BackendServer.get().takePushes(email);
        for (Map<String, String> data : pushes) {
            System.out.println("[host] push " + data.get("default"));
            Robolectric.setupService(FCMPushReceiverService.class).onMessageReceived(new RemoteMessage(data));
        }
        return !pushes.isEmpty();
    }
}
