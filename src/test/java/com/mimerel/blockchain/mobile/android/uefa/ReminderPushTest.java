/*
 * Drives the app under Robolectric against a BackendServer to check match-day reminders, the
 * Bluetooth notification, push handling and the receivers the manifest declares. Most tests seed
 * the backend and device through AppRun and reach the match list by launching SplashActivity and
 * following the screen it starts. They then act on dialogs, broadcasts, services or FCM messages
 * and check what the app shows, stores or starts. Every screen opened through open is recorded so
 * closeScreens can tear it down, and newProcess clears the static reminder queue before each test,
 * so no test sees another's screens or queued reminders.
 */
package com.mimerel.blockchain.mobile.android.uefa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.History;
import com.mimerel.blockchain.mobile.android.uefa.dao.KeepMyself;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.notification.FCMPushReceiverService;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.progressing.ProgressingTicketActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.KontaktBeaconService;
import com.mimerel.blockchain.mobile.android.uefa.service.ReminderService;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

/** Jobs 23, 24 and 25: in-app reminders, the match-day Bluetooth notification, pushes; the receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPushTest {

    private static final String FAN = "matchday@example.com";

    /** Two tickets of one match, at different gates, without holder; the match opens on the given day. */
    private static String tickets(String day) {
        // The event id is the digits of the day string followed by "301": "today+0" gives "0301"
        // and "today+1" gives "1301", so tickets for different days belong to different events.
        String event = day.replaceAll("\\D", "") + "301";
        // The day string goes verbatim into both openingTime and kickoffTime, so the backend
        // receives "today+0 18:30" and "today+0 21:00" for a match today.
        String t = "{\"eventId\":\"" + event + "\",\"matchId\":\"" + event + "\",\"matchName\":\"Red Lions - Green Wolves\","
                + "\"teamACode\":\"RLI\",\"teamBCode\":\"GWO\",\"venueCode\":\"STD1\",\"area\":\"NORTH\",\"entrance\":\"E2\","
                + "\"openingTime\":\"" + day + " 18:30\",\"kickoffTime\":\"" + day + " 21:00\",\"ticketInfo\":\"1357\","
                + "\"type\":\"ADULT\",\"category\":\"CAT 1\",\"block\":\"112\",\"row\":\"1\",\"activationOnline\":false,"
                + "\"transferable\":true,\"keepOne\":false";
        // Both tickets share every field in t and differ only in the gate and seat appended before
        // the closing brace, which is what makes the different-gates reminder appear.
        return "[" + t + ",\"gate\":\"G1\",\"seat\":\"1\"}," + t + ",\"gate\":\"G4\",\"seat\":\"2\"}]";
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's radios as the user left them. */
    private static void radios(boolean bluetooth, boolean gps) {
        // The network provider is always switched off, so whether location counts as on depends
        // only on the gps argument.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A registered user with the given tickets, who has seen the match-list tutorial, on the match list. */
    private Activity home(String ticketsJson) {
        // The order matters: the backend exists first, tickets are issued for FAN, and only then
        // is the user registered, so registration finds them.
        BackendServer backend = AppRun.backend();
        AppRun.device();
        backend.issueTicketsFor(FAN, ticketsJson);
        AppRun.registered(FAN);
        // this version ran before on the phone: its match-list tutorial was seen
        new AppParamsManager(app()).setAppVersion(CommonUtils.getAppVersionName(app()));
        // With the tutorial flag off and the stored version equal to the running one, the launch
        // goes straight to the match list instead of a tutorial.
        new AppParamsManager(app()).setTutorialMatchDisplay(false);
        return launch();
    }

    /** The user starts the app from the launcher. */
    private Activity launch() {
        // Opening the splash screen and following the activity it starts lands a registered user
        // on Home.
        return started(open(SplashActivity.class, null));
    }

    /** The screen the given one starts (the launcher routes a registered user to Home), run for a while. */
    private Activity started(Activity from) {
        Intent next = null;
        // Polls at most 60 times, pumping 100 between polls, and stops as soon as the splash
        // screen has started another activity; assertNotNull then fails if none was started.
        for (int i = 0; i < 60 && next == null; i++) {
            AppRun.pump(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(next);
        // The started intent is passed on, so the new screen gets its extras, and its controller
        // is recorded in opened like any other screen.
        Activity screen = open(next.getComponent().getClassName(), next);
        // The long pump lets the new screen finish its start-up work, such as loading tickets and
        // showing its first reminder dialogs, before the caller inspects it.
        AppRun.pump(8000);
        return screen;
    }

    /**
     * Controllers of every screen the test opened, in opening order; the last entry is the most
     * recent screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Resolves the class name from an intent to an Activity subclass; a name that is not on the
     * classpath becomes an IllegalStateException.
     */
    private Activity open(String screen, Intent intent) {
        try {
            return open(Class.forName(screen).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume, so it is visible and its
        // listeners are registered when this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Each test is a new start of the app's process: its reminder queue (a process-wide singleton) is new. */
    @Before
    public void newProcess() throws Exception {
        // Sets the static field holding the reminder queue to null through reflection, so the next
        // use creates a fresh queue instead of one filled by an earlier test.
        Field queue = Class.forName("com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketReminderManager")
                .getDeclaredField("ticketReminderManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** The screens a test opened stop, as they do when the app leaves: their local receivers go with them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Tears each screen down in the lifecycle order Robolectric expects: pause, then stop,
            // then destroy.
            controller.pause().stop().destroy();
        }
        // Clearing matters because a test may call closeScreens itself, and the @After call must
        // not destroy the same controllers a second time.
        opened.clear();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void matchDayWithBluetoothOffQueuesBluetoothThenGateThenHolderReminders() {
        // Bluetooth and location both start off, so the Bluetooth reminder comes first and the
        // location prompt can follow later.
        radios(false, false);
        Activity home = home(tickets("today+0"));
        BackendServer backend = BackendServer.get();

        // 1. Bluetooth off on match day: "yes" turns it on
        AlertDialog bluetooth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(bluetooth.isShowing());
        assertEquals(home.getString(R.string.BLUETOOTH_SETTING_MSG_ANDROID),
                ((TextView) bluetooth.findViewById(android.R.id.message)).getText().toString());
        bluetooth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // 2. the two tickets sit at different gates: "See FAQs" asks the FAQ e-mail and opens the FAQ page
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertNotNull(gate.findViewById(R.id.learn_more_button));
        gate.findViewById(R.id.learn_more_button).performClick();
        AppRun.pump(3000);
        // Exactly one FAQ e-mail request is recorded for the user after the tap.
        assertEquals("[email.faq]", backend.faqEmailsFor(FAN).toString());
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.FAQ_URL_PRECISE_TOPIC), faq.getDataString());

        // 3. no holder for the tickets of today's match: "later" postpones it to tomorrow
        Dialog holder = ShadowDialog.getLatestDialog();
        assertTrue(holder.isShowing());
        holder.findViewById(R.id.remind_later_button).performClick();
        AppRun.pump(300);
        assertFalse(holder.isShowing());
        // Postponing stores today's date as yyyy-MM-dd in English, the same value formatted here
        // from the current date.
        assertEquals(CommonUtils.formatDate("yyyy-MM-dd", new Date(), Locale.ENGLISH),
                new TicketPreferences(app()).getPostponeReminderDate());

        // 4. Bluetooth comes on, location is off: "yes" opens the location settings
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppRun.pump(1000);
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        assertEquals(home.getString(R.string.GPS_setting_msg),
                ((TextView) gps.findViewById(android.R.id.message)).getText().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // the user turns location on and comes back: Bluetooth and location ready, the beacon service starts
        radios(true, true);
        // Clearing the started services first means only services started after the return to the
        // app are inspected.
        shadowOf(app()).clearStartedServices();
        // The last opened controller is the Home screen; pausing, stopping, restarting and
        // resuming it reproduces the user coming back from the location settings.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        AppRun.pump(3000);
        Intent beacon = shadowOf(app()).getNextStartedService();
        // Skips any other service the return started until KontaktBeaconService is found; if the
        // queue runs out, beacon is null and the assertion fails.
        while (beacon != null && !KontaktBeaconService.class.getName().equals(beacon.getComponent().getClassName())) {
            beacon = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(beacon);
        assertTrue(beacon.getBooleanExtra("BLUETOOTH_ON", false));
    }

    @Test
    public void bluetoothNotificationIsPostedOnMatchDayAndNotBefore() throws Exception {
        // Bluetooth off but location on, so the Bluetooth reminder is the only one in play.
        radios(false, true);
        home(tickets("today+1"));
        assertNull(new AppParamsManager(app()).getNotificationTime());
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs ReminderService with the intent the boot receiver started, first with start id 1;
        // the tickets are for tomorrow, so after one real second no notification may exist.
        Robolectric.buildService(ReminderService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Thread.sleep(1000);
        assertTrue(notifications().isEmpty());

        // a ticket for a match today; the app, started again, finds it on the match list
        BackendServer.get().issueTicketsFor(FAN, tickets("today+0"));
        closeScreens();
        // Clearing first leaves only the services the new launch starts.
        shadowOf(app()).clearStartedServices();
        launch();
        Intent started = shadowOf(app()).getNextStartedService();
        while (started != null && !ReminderService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(started);
        Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 2);
        // Waits at most 50 × 100 ms, five real seconds, and stops as soon as a notification
        // appears.
        for (int i = 0; i < 50 && notifications().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Notification n = notifications().get(0);
        assertEquals("blockchain-notification-channel", n.getChannelId());
        assertEquals(app().getString(R.string.bluetooth_reminder_msg), n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    private static void push(Map<String, String> data) {
        // Creates a fresh FCMPushReceiverService and hands it the data map as a RemoteMessage,
        // then pumps so the app can react.
        Robolectric.setupService(FCMPushReceiverService.class).onMessageReceived(new RemoteMessage(data));
        AppRun.pump(300);
    }

    private static Map<String, String> push(String code, String ticketId, String to, String walletId) {
        Map<String, String> data = new HashMap<>();
        // All fields go inside an "aps" object under the "default" key; a null ticketId, to or
        // walletId is concatenated as the text "null", not left out.
        data.put("default", "{\"aps\":{\"alert\":\"" + code + " alert\",\"code\":\"" + code + "\",\"ticketId\":\""
                + ticketId + "\",\"to\":\"" + to + "\",\"walletId\":\"" + walletId + "\"}}");
        return data;
    }

    @Test
    public void ticketIssuedPushesCountOnTheWaitingScreen() {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        backend.issueTicketsFor(FAN, tickets("today+5"));
        // The ticket count from registration is stored so the waiting screen knows the total it
        // counts towards, here two.
        int count = AppRun.registered(FAN).getNumberOfTickets();
        new AppParamsManager(app()).setNumberOfTickets(count);
        Activity waiting = open(ProgressingTicketActivity.class, null);
        List<Map<String, String>> pushes = backend.takePushes(FAN);
        assertEquals(2, pushes.size());
        push(pushes.get(0));
        // The screen text is also the failure message, so a failing run shows what the waiting
        // screen displayed.
        assertTrue(AppRun.screen(waiting), AppRun.screen(waiting).contains("[(1/2)]"));
        // The notification posted for the first ticket opens Home when tapped.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        push(pushes.get(1));
        // The second push completes the count of two, and the waiting screen starts Home on its
        // own.
        assertEquals(HomeActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removalPushesDeleteTheirRowsAndOnlyThisWalletIsLoggedOut() {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        backend.issueTicketsFor(FAN, tickets("today+5"));
        AppRun.registered(FAN);
        // Drains the pushes caused by issuing and registration, so the next takePushes returns
        // only those caused by the ticket state change.
        backend.takePushes(FAN);
        UefaBlockchainApplication application = (UefaBlockchainApplication) app();
        String userId = backend.userIdFor(FAN);
        String removed = backend.ticketIdsOf(FAN).get(0);
        // Two history rows with the same user id: one for the ticket about to be removed and one
        // for another ticket sent to someone else.
        History sent = new History();
        sent.setTicketId(removed);
        sent.setEmail(FAN);
        sent.setUserId(userId);
        application.getHistoryDao().insert(sent);
        History other = new History();
        other.setTicketId("T-OTHER");
        other.setEmail("friend@example.com");
        other.setUserId(userId);
        application.getHistoryDao().insert(other);
        application.getKeepMyselfDao().insert(new KeepMyself(null, removed, "301", userId));

        // BC003 from the server: the ticket's history and keep rows go
        backend.setTicketState(removed, "deleted");
        // The removal produces one push; after it only the row for T-OTHER is left and the keep
        // row for the removed ticket is gone.
        push(backend.takePushes(FAN).get(0));
        assertEquals(1, application.getHistoryDao().loadAll().size());
        assertTrue(application.getKeepMyselfDao().loadAll().isEmpty());
        // BC005: the history of that ticket goes, whoever it was sent to
        push(push("BC005", "T-OTHER", "friend@example.com", null));
        assertTrue(application.getHistoryDao().loadAll().isEmpty());
        // BC004, BC008, BC009, BC010 and unknown codes: a notification each
        int before = notifications().size();
        // Five codes, one notification each, hence before + 5; BC099 stands for a code the app
        // does not know.
        for (String code : new String[]{"BC004", "BC008", "BC009", "BC010", "BC099"}) {
            push(push(code, removed, FAN, null));
        }
        assertEquals(before + 5, notifications().size());

        // BC007 for another wallet of this account: nothing; for this wallet: logged out
        Activity home = started(open(SplashActivity.class, null));
        push(push("BC007", null, FAN, "another-wallet"));
        // A BC007 naming a wallet other than this device's must not move the app away from Home
        // within 2000.
        assertNull(AppRun.next(home, 2000));
        push(push("BC007", null, FAN, backend.walletFor(FAN)));
        // The same code naming this device's wallet sends the user back to the invitation screen.
        assertEquals(SendInvitationActivity.class, AppRun.next(home, 6000).getClass());
    }

    /** The system's delivery of a broadcast to the receivers the manifest declares for it. */
    private static void broadcast(Intent intent) throws Exception {
        // Resolves the receivers declared for the action, fails with the action as message if
        // there are none, then builds each by reflection with its no-argument constructor and
        // calls onReceive directly.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(intent.getAction(), receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
    }

    @Test
    public void receiversStartTheirServices() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot completion starts ReminderService.
        assertEquals(ReminderService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        radios(true, true);
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Intent on = shadowOf(app()).getNextStartedService();
        assertEquals(KontaktBeaconService.class.getName(), on.getComponent().getClassName());
        // The false default means a missing extra fails this check; the opposite default is used
        // for the off case below.
        assertTrue(on.getBooleanExtra("BLUETOOTH_ON", false));
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Intent off = shadowOf(app()).getNextStartedService();
        assertEquals(KontaktBeaconService.class.getName(), off.getComponent().getClassName());
        assertFalse(off.getBooleanExtra("BLUETOOTH_ON", true));
    }
}
