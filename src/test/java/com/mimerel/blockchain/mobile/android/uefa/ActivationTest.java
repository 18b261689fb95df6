/*
 * Robolectric tests that run the app against a BackendServer: each registers a user, issues
 * tickets, opens HomeActivity and then triggers activation by a simulated beacon sighting, by the
 * hidden double-tap dialog, or by the server alone, checking stored DecryptedTicketBarcode rows
 * and UnlockBarcodeActivity screens. The helpers build on one another: user() sets up backend,
 * radios and tickets before home() opens, atStadium() then starts the beacon service, and result()
 * must precede tapToClose() because it records the launch in lastStarted. The static controllers
 * are torn down after each test.
 */
package com.mimerel.blockchain.mobile.android.uefa;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mimerel.blockchain.android.wembley2019.R;

import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.common.model.Model;
import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcodeDao;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.unlockbarcode.UnlockBarcodeActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.KontaktBeaconService;

import com.mimerel.blockchain.mobile.android.uefa.dao.DecryptedTicketBarcode;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;

/** Jobs 10, 12, 13 and 14: barcode activation online, by beacon, by hand, and its result screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * The online test registers this address without issuing tickets, so the rows it checks come
     * from what the backend serves for it.
     */
    private static final String FAN = "fan@example.com";

    private static UefaBlockchainApplication app() {
        return (UefaBlockchainApplication) RuntimeEnvironment.getApplication();
    }

    private static Activity home() {
        // a new process: the app's static user fields start empty (an earlier test's user stays in them)
        UefaBlockchainApplication.userId = null;
        UefaBlockchainApplication.sessionToken = null;
        UefaBlockchainApplication.deviceToken = null;
        // setup() takes the activity through create, start and resume; the controller is static so
        // the @After method can stop it.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets Home's startup requests to the backend finish before a test reads the screen or the
        // database.
        AppRun.pump(5000);
        return homeController.get();
    }

    /** A ticket of the data file's form for one match; kick-off N days from today. */
    private static String ticket(String id, int event, int pin, int day, String gate) {
        // Values are spliced in raw, so id and gate must not contain quotes. matchId repeats the
        // event number, which rows() filters on. With day 0 the kick-off is today at 00:02.
        return "{\"ticketId\": \"" + id + "\", \"eventId\": \"" + event + "\", \"matchId\": \"" + event + "\","
                + " \"matchName\": \"Match " + event + "\", \"teamACode\": \"RLI\", \"teamBCode\": \"BEA\","
                + " \"openingTime\": \"today+" + day + " 00:01\", \"kickoffTime\": \"today+" + day + " 00:02\","
                + " \"ticketInfo\": \"" + pin + "\", \"gate\": \"" + gate + "\", \"block\": \"1\", \"row\": \"1\","
                + " \"seat\": \"" + id + "\", \"category\": \"CAT 1\", \"venueCode\": \"STD1\", \"activationOnline\": false,"
                + " \"transferable\": true, \"keepOne\": false, \"barcodePosition\": \"CENTER\", \"ticketDetails\": []}";
    }

    private static ServiceController<KontaktBeaconService> beaconService;
    private static ActivityController<HomeActivity> homeController;
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Before
    public void sameLengthDays() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // "today+N" and the day window: no daylight-saving day
    }

    @After
    public void stopBeaconService() {
        if (beaconService != null) {
            beaconService.destroy(); // its Kontakt manager stops seeing beacons
            beaconService = null;
        }
        if (homeController != null) {
            homeController.pause().stop().destroy(); // the user leaves: no later refresh reaches the next test's backend
            homeController = null;
        }
        TimeZone.setDefault(ZONE);
    }

    /** A registered user with the given tickets (Bluetooth and GPS on or off), Home open on the match list. */
    private static Activity user(String email, boolean bluetooth, String... tickets) {
        // Order matters: backend and device first, then radios, and tickets are issued before
        // home() so the first match list load already sees them.
        AppRun.backend();
        AppRun.device();
        // Bluetooth and the GPS provider follow the one flag, so false gives a phone with neither,
        // as the by-hand tests use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, bluetooth);
        // the reminder singleton keeps the GPS tracker of an earlier test's application
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ActivationTest.class.getClassLoader(),
                "com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketReminderManager"), "ticketReminderManager", null);
        AppRun.registered(email);
        BackendServer.get().issueTicketsFor(email, "[" + String.join(",", tickets) + "]");
        return home();
    }

    /** A user at the stadium: Bluetooth and GPS on, Home open; the beacon service the match list started runs. */
    private static Activity atStadium(String email, String... tickets) {
        Activity home = user(email, true, tickets);
        Intent service;
        // Started services are consumed in order; any service started before the beacon service is
        // skipped and lost to later calls.
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(KontaktBeaconService.class.getName())) {
                // Built from the very intent the app sent, then taken through onCreate and
                // onStartCommand with flags 0 and start id 1.
                beaconService = Robolectric.buildService(KontaktBeaconService.class, service).create().startCommand(0, 1);
                return home;
            }
        }
        throw new AssertionError("the beacon service was not started");
    }

    /** The Kontakt stand-in plays an activation beacon carrying the PIN and event (little-endian), label letter+number. */
    private static void beacon(int pin, int event, char letter, int number, int rssi, Model model) {
        String ns = new ConfigurationManager(app()).getBluetooth().getNamespace().getActivation();
        // Two hex digits per value, low byte first: pin 1357 gives 4d then 05, event 201 gives c9
        // then 00, 'S' is 53 and number 1 is 01, so the id is 4d05c9005301.
        String id = String.format("%02x%02x%02x%02x%02x%02x", pin & 0xff, pin >> 8, event & 0xff, event >> 8, (int) letter, number);
        // The sighting must be accepted before the pump lets the app react to it, so a refused
        // sighting fails here rather than at a later row count.
        assertTrue(ProximityManager.simulateSighting(ns, id, "" + letter + number, rssi, model));
        AppRun.pump(3000);
    }

    /**
     * Counts stored barcodes for one match; since ticket() sets matchId to the event, this is how
     * many of that event's tickets are activated, 0 when none.
     */
    private static long rows(int event) {
        return app().getDecryptedTicketBarcodeDao().queryBuilder()
                .where(DecryptedTicketBarcodeDao.Properties.MatchId.eq(event)).count();
    }

    /** The result screen the match list opens for an activation, shown as the user sees it. */
    private static Activity result(Activity home) {
        // Takes the next launch made for a result; if no activation opened a screen this is null
        // and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UnlockBarcodeActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity unlock = Robolectric.buildActivity(UnlockBarcodeActivity.class, started.intent).setup().get();
        // Remembered for tapToClose, which hands the result back against this same request intent.
        lastStarted = started;
        return unlock;
    }

    private static ShadowActivity.IntentForResult lastStarted;

    /** The user taps the result screen: it closes and its result reaches the match list. */
    private static void tapToClose(Activity home, Activity unlock) {
        AppRun.click(unlock, "clickable_zone");
        // One tap closes most result screens; only the go-to-gate screen stays open, which is
        // asserted before tapping again.
        if (!unlock.isFinishing()) {
            assertTrue(AppRun.screen(unlock), AppRun.screen(unlock).contains("[Go to gate]"));
            AppRun.click(unlock, "clickable_zone");
        }
        assertTrue(unlock.isFinishing());
        // The finished screen's result is delivered to Home by hand, with the code and intent the
        // unlock screen set, then given time to be handled.
        shadowOf(home).receiveResult(lastStarted.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        AppRun.pump(500);
    }

    @Test
    public void beaconWithTheRightPinActivatesAndOpensTheResultAWrongPinNothing() {
        // Both tickets of event 201 share PIN 1357, so one correct sighting activates both.
        Activity home = atStadium("steward@example.com", ticket("B1", 201, 1357, 0, "G1"), ticket("B2", 201, 1357, 0, "G1"));
        // One off from the right PIN: nothing is stored and no screen opens.
        beacon(1358, 201, 'S', 1, -40, null);
        assertEquals(0, rows(201));
        assertNull(shadowOf(home).getNextStartedActivity());

        beacon(1357, 201, 'S', 1, -40, null);
        assertEquals(2, rows(201));
        for (DecryptedTicketBarcode row : app().getDecryptedTicketBarcodeDao().loadAll()) {
            // Each stored barcode must equal the clear text the backend holds for that ticket.
            assertEquals(BackendServer.get().clearBarcode(row.getTicketId()), row.getDecryptedBarcode());
        }
        Activity unlock = result(home);
        assertEquals("UnlockBarcodeActivity: [Tickets activated] [2]", AppRun.screen(unlock));
        tapToClose(home, unlock);
    }

    @Test
    public void resultScreensAlreadyActiveGoToGateAndNoTicket() {
        Activity home = atStadium("gate@example.com", ticket("C1", 301, 2468, 0, "G7"), ticket("D1", 302, 1111, 0, "G9"));
        beacon(2468, 301, 'S', 1, -40, null);
        tapToClose(home, result(home));
        // the same steward again: already active
        beacon(2468, 301, 'S', 1, -40, null);
        Activity unlock = result(home);
        // The seconds count and the bracketed text vary with timing, so only the form is matched,
        // together with the label S1 and one ticket.
        assertTrue(AppRun.screen(unlock), AppRun.screen(unlock).matches("UnlockBarcodeActivity: \\[Tickets activated\\] \\[S1\\] \\[\\d+ seconds\\s+\\(.*\\)\\s+1 ticket\\(s\\)\\]"));
        tapToClose(home, unlock);
        // a turnstile (gate beacon X1): go to the gate; it closes by its 10 s timer
        beacon(1111, 302, 'X', 1, -80, Model.BEACON_PRO);
        unlock = result(home);
        assertEquals("UnlockBarcodeActivity: [Go to gate] [G9]", AppRun.screen(unlock));
        // At 9 s, short of the 10 s timer, the screen must still be open; 1.5 s more passes 10 s
        // and it must be finishing.
        AppRun.pump(9000);
        assertFalse(unlock.isFinishing());
        AppRun.pump(1500);
        assertTrue(unlock.isFinishing());
        shadowOf(home).receiveResult(lastStarted.intent, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        AppRun.pump(500);
        // a steward of a match the user has no ticket for
        beacon(4321, 303, 'S', 2, -40, null);
        unlock = result(home);
        assertEquals("UnlockBarcodeActivity: [No ticket for this match]", AppRun.screen(unlock));
        tapToClose(home, unlock);
    }

    @Test
    public void rssiThresholdsStewardFromMinus45TurnstileFromMinus95() {
        atStadium("rules@example.com", ticket("E1", 401, 1111, 0, "G1"), ticket("F1", 402, 2222, 0, "G2"));
        // -46 is just below the steward threshold and stores nothing; -45 is the first accepted
        // value.
        beacon(1111, 401, 'S', 1, -46, null);
        assertEquals(0, rows(401));
        beacon(1111, 401, 'S', 1, -45, null);
        assertEquals(1, rows(401));
        // The turnstile, letter X with the BEACON_PRO model, accepts far weaker signals: -96 is
        // refused, -95 accepted.
        beacon(2222, 402, 'X', 1, -96, Model.BEACON_PRO);
        assertEquals(0, rows(402));
        beacon(2222, 402, 'X', 1, -95, Model.BEACON_PRO);
        assertEquals(1, rows(402));
    }

    @Test
    public void aTurnstileSeenWhileTheAppIsInTheBackgroundActivatesOnceTheAppIsBack() {
        atStadium("back@example.com", ticket("G1", 403, 3333, 0, "G3"));
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // A copy of the current process list is kept so the foreground state can be restored once
        // the empty list has made the app look backgrounded.
        List<ActivityManager.RunningAppProcessInfo> shown = new ArrayList<>(am.getRunningAppProcesses());
        shadowOf(am).setProcesses(new ArrayList<>()); // the user switched to another app
        beacon(3333, 403, 'X', 1, -80, Model.BEACON_PRO);
        // The background sighting stores nothing; only a fresh sighting after the list is restored
        // activates the ticket.
        assertEquals(0, rows(403));
        shadowOf(am).setProcesses(shown); // back in the app, at the same turnstile
        beacon(3333, 403, 'X', 1, -80, Model.BEACON_PRO);
        assertEquals(1, rows(403));
    }

    private static View tagged(Activity home, String tag) {
        View v = home.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, v);
        return v;
    }

    /** Opens the (only) match, double-taps the ticket's info block; the hidden dialog, or null if none opened. */
    private static Dialog doubleTapTicket(Activity home) {
        // The footer only exists or shows once the match is open, so the match is opened first
        // when needed; on an open match this step is skipped.
        if (home.getWindow().getDecorView().findViewWithTag("ticket_info_footer") == null
                || !tagged(home, "ticket_info_footer").isShown()) {
            tagged(home, "match_redirect_view").performClick();
            AppRun.pump(2000);
        }
        // Cleared so getLatestDialog cannot return a dialog left from an earlier double tap.
        ShadowDialog.reset();
        View info = tagged(home, "ticket_info_footer");
        info.performClick();
        info.performClick();
        AppRun.pump(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog with the warning icon counts; any other dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.warning_icon) != null ? dialog : null;
    }

    /**
     * Types the PIN into the dialog and confirms with the warning icon, then waits for the app's
     * response before the caller checks rows.
     */
    private static void pin(Dialog dialog, String pin) {
        ((TextView) dialog.findViewById(R.id.unlock_barcode_edit_text)).setText(pin);
        dialog.findViewById(R.id.warning_icon).performClick();
        AppRun.pump(3000);
    }

    @Test
    public void byHandTheTicketsOwnPinActivatesAndOnlyTheClosePinDeactivates() {
        Activity home = user("hand@example.com", false, ticket("H1", 501, 2580, 1, "G5"));
        Dialog dialog = doubleTapTicket(home);
        assertEquals(View.GONE, dialog.findViewById(R.id.unlock_barcode_edit_text).getVisibility()); // no PIN asked
        dialog.findViewById(R.id.warning_icon).performClick();
        AppRun.pump(3000);
        // H1 is the user's only ticket, so the first row is its row.
        DecryptedTicketBarcode row = app().getDecryptedTicketBarcodeDao().loadAll().get(0);
        assertEquals(BackendServer.get().clearBarcode("H1"), row.getDecryptedBarcode());
        Activity unlock = result(home);
        assertEquals("UnlockBarcodeActivity: [Tickets activated] [1]", AppRun.screen(unlock));
        tapToClose(home, unlock);
        // The screen shows the barcode in groups of four, each followed by a space: 12345678
        // becomes "1234 5678 ".
        assertEquals(row.getDecryptedBarcode().replaceAll("(.{4})", "$1 "), ((TextView) tagged(home, "barcode_number")).getText().toString());

        // A PIN other than close_pincode leaves the activated row in place; only that string
        // resource removes it.
        pin(doubleTapTicket(home), "1234");
        assertEquals(1, rows(501));
        pin(doubleTapTicket(home), home.getString(R.string.close_pincode));
        assertEquals(0, rows(501));
        boolean sent = false;
        // The log may reach the backend later, so it is polled up to 30 times every 200 ms, about
        // 6 s, stopping once a DEACTIVATED message appears.
        for (int i = 0; i < 30 && !sent; i++) {
            AppRun.pump(200);
            for (JsonObject log : BackendServer.get().logsFor("hand@example.com")) {
                sent |= "DEACTIVATED".equals(log.get("message").getAsString());
            }
        }
        assertTrue(BackendServer.get().logsFor("hand@example.com").toString(), sent);
    }

    @Test
    public void byHandOnlyWithinADayOfKickOff() {
        // Kick-off two days ahead is outside the one-day window, so the double tap opens no
        // dialog.
        Activity home = user("early@example.com", false, ticket("W1", 601, 1234, 2, "G1"));
        assertNull(doubleTapTicket(home));
    }

    @Test
    public void onlineActivationOpensTheBarcodesTheServerEncrypted() {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        AppRun.registered(FAN);
        // No beacon and no dialog: opening Home alone must fetch and decrypt both tickets.
        home();
        List<DecryptedTicketBarcode> rows = app().getDecryptedTicketBarcodeDao().loadAll();
        assertEquals(2, rows.size());
        for (DecryptedTicketBarcode row : rows) {
            assertEquals(backend.clearBarcode(row.getTicketId()), row.getDecryptedBarcode());
        }
    }
}
