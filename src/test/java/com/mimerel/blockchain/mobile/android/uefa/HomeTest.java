package com.mimerel.blockchain.mobile.android.uefa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.CheckPendingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

/** Jobs 8, 9, 11, 26, 28 and 29: home shell, my matches, the ticket pages, log-out, FAQ, Bluetooth banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen: every match row is laid out
public class HomeTest {

    private static final String FAN = "fan@example.com";
    /**
     * Replaced before each test, so tickets, users and logs never carry over between tests.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.device();
    }

    private static Activity home(String email) {
        // Registration comes before launch, so the splash finds a stored user; launch() checks
        // that it opens Home.
        AppRun.registered(email);
        return launch();
    }

    /** The app started from its launcher, as a registered user has it: Splash opens Home. */
    private static Activity launch() {
        // The splash must start Home within 6000 ms of device time; if it starts nothing, next
        // returns null and getClass throws.
        Activity home = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 6000);
        assertEquals(HomeActivity.class, home.getClass());
        // 5000 ms lets the list and its background calls finish before the test reads the screen.
        AppRun.pump(5000);
        return home;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.pump(500);
    }

    /** Pulls the swipe layout down as a finger would: its refresh listener runs. */
    private static void pull(Activity activity, int id) throws ReflectiveOperationException {
        // The same reflection on SwipeRefreshLayout's private listener as a pull gesture; failures
        // are thrown on to the test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(id))).onRefresh();
        AppRun.pump(4000);
    }

    /**
     * Only the offline case changes anything: with up true, the broadcast goes out with whatever
     * network the shadow already holds.
     */
    private static void network(boolean up) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!up) {
            // A null active network is how connectivity checks see the device as offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // Receivers registered for connectivity changes react to this broadcast, and the 3000 ms
        // pump lets them finish.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.pump(3000);
    }

    /**
     * Builds one ticket's JSON with matchId equal to eventId, fixed team codes, the given time as
     * both opening and kickoff, gate G9, and the given online-activation flag.
     */
    private static String ticket(String eventId, String match, String opening, boolean online) {
        return "{\"eventId\":\"" + eventId + "\",\"matchId\":\"" + eventId + "\",\"matchName\":\"" + match
                + "\",\"teamACode\":\"AAA\",\"teamBCode\":\"BBB\",\"openingTime\":\"" + opening
                + "\",\"kickoffTime\":\"" + opening + "\",\"gate\":\"G9\",\"block\":\"1\",\"row\":\"1\",\"seat\":\"1\""
                + ",\"venueCode\":\"STD1\",\"activationOnline\":" + online + ",\"transferable\":true,\"ticketDetails\":[]}";
    }

    /**
     * True when the parts appear in the text in this order; each search starts one character after
     * the previous match's start.
     */
    private static boolean inOrder(String text, String... parts) {
        int at = -1;
        for (String p : parts) {
            int i = text.indexOf(p, at + 1);
            // A missing part gives -1, which is never above at; for example, with text "A B" and
            // parts "B", "A", B is found at 2, the search for A starts at 3 and gets -1, so the
            // result is false.
            if (i <= at) {
                return false;
            }
            at = i;
        }
        return true;
    }

    @Test
    public void myMatchesAreGroupedBySortedAndHideValidatedTicketsAndPullToRefreshFetchesAgain() throws Exception {
        // The extra ticket opens in 20 days, so it must sort after the two matches the fan has by
        // default.
        backend.issueTicketsFor(FAN, "[" + ticket("100", "Late Match", "today+20 16:00", false) + "]");
        Activity home = home(FAN);
        String screen = AppRun.screen(home);
        // grouped per match (2 tickets in 101) and sorted by opening time (101, 102, then 100)
        assertTrue(screen, inOrder(screen, "Red Lions - Blue Eagles", "2 ticket(s)", "Blue Eagles - Green Wolves",
                "1 ticket(s)", "Late Match", "1 ticket(s)"));
        // Three match groups give four adapter items, so the adapter holds one item beyond the
        // groups.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.list_match_recycle_view)).getAdapter().getItemCount());
        // the home shell started the pending check service
        Intent service;
        // Other services may have started first, so started services are taken off until
        // CheckPendingService appears or none are left.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !CheckPendingService.class.getName().equals(service.getComponent().getClassName()));
        // Null here means the service was never started.
        assertNotNull(service);

        // Validated tickets are hidden, so after the refresh match 101 shows one ticket instead of
        // two.
        backend.setTicketState("T-101-2", "validated");
        pull(home, R.id.list_matches_main_view);
        screen = AppRun.screen(home);
        assertTrue(screen, inOrder(screen, "Red Lions - Blue Eagles", "1 ticket(s)", "Blue Eagles - Green Wolves"));
        assertFalse(screen, screen.contains("2 ticket(s)"));
    }

    @Test
    public void aMatchOpensToItsTicketPagesAndBackToTheList() {
        Activity home = home(FAN);
        RecyclerView list = home.findViewById(R.id.list_match_recycle_view);
        // The second laid-out row; its view tagged match_redirect_view opens that match's ticket
        // pages.
        list.getChildAt(1).findViewWithTag("match_redirect_view").performClick();
        AppRun.pump(3000);
        String screen = AppRun.screen(home);
        assertTrue(screen, inOrder(screen, "Ticket 1 of 2", "Central Stadium", "1010001", "Ticket 2 of 2", "1010002"));
        assertFalse(screen, screen.contains("Blue Eagles - Green Wolves"));
        // the first-time tutorial of the ticket pages
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("list_ticket_tutorial"));
        // the online activation decrypted the barcodes: their digits show in groups of four
        String clear = backend.clearBarcode("T-101-1");
        assertTrue(screen, screen.contains(clear.substring(0, 4) + " " + clear.substring(4, 8)));

        // the info button shows the back of the ticket (its EXTRA details)
        home.findViewById(android.R.id.content).findViewWithTag("ticket_back_info").performClick();
        AppRun.pump(1000);
        // The info button adds the back-of-ticket fragment under this tag.
        assertNotNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("ticket_detail_back_fragment"));

        // the drawer toggle, now a back button, returns to the match list
        click(home, R.id.drawer_toggle_button);
        // Seeing the other match again shows that the list has returned.
        assertTrue(AppRun.screen(home).contains("Blue Eagles - Green Wolves"));
    }

    @Test
    public void anEventWithoutTeamsShowsItsNameDateAndTimeInItsRow() {
        backend.issueTicketsFor("event@example.com", "[{\"eventId\":\"300\",\"matchId\":\"300\",\"matchName\":\"Summer Concert\","
                + "\"openingTime\":\"2030-06-01 18:00:00\",\"kickoffTime\":\"2030-06-01 20:30:00\",\"activationOnline\":false,"
                + "\"transferable\":true,\"ticketDetails\":[]}]");
        String screen = AppRun.screen(home("event@example.com"));
        // The row shows the kickoff time, 20:30, not the opening at 18:00, with the date written
        // as dd.MM.yyyy.
        assertTrue(screen, inOrder(screen, "Summer Concert", "01.06.2030 20:30", "1 ticket(s)"));
    }

    @Test
    public void logOutSendsItsLogAndGoesBackToTheInvitationWhichClearsTheUser() {
        Activity home = home("nobody@example.com"); // no tickets: the empty screen with its log-out button
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_ticket_display).getVisibility());
        // With no tickets the log-out button is on the empty screen; the confirmation dialog's
        // positive button then confirms.
        click(home, R.id.button_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = AppRun.next(home, 5000);
        assertEquals(SendInvitationActivity.class, next.getClass());
        // Home finishes when the invitation screen opens.
        assertTrue(home.isFinishing());
        List<JsonObject> logs = backend.logsFor("nobody@example.com");
        // The log-out row is uploaded before leaving, so it is the last log row the backend holds
        // for the user.
        assertEquals("LOGOUT", logs.get(logs.size() - 1).get("activationstatus").getAsString());
        // The invitation screen cleared the stored user id.
        assertNull(new CredentialStore(RuntimeEnvironment.getApplication()).getUserId());
    }

    @Test
    public void sidebarLogOutAfterThreeTapsLogsNoWalletId() {
        Activity home = home(FAN);
        // Three taps on the connected title open the advanced log-out confirmation.
        for (int i = 0; i < 3; i++) {
            click(home, R.id.connected_title);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SendInvitationActivity.class, AppRun.next(home, 5000).getClass());
        List<JsonObject> logs = backend.logsFor(FAN);
        String message = logs.get(logs.size() - 1).get("message").getAsString();
        assertTrue(message, message.startsWith("LOGOUT (advanced)"));
        // The log-out message must not contain the user's wallet id.
        assertFalse(message, message.contains(backend.walletFor(FAN)));
    }

    @Test
    public void tutorialsShownWhenTheScreenRotatesDoNotStopTheApp() {
        AppRun.registered(FAN);
        // The splash is built by hand so Home can be held in a controller, which recreate() needs
        // to mimic a rotation.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.pump(6000);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        AppRun.pump(5000);
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("list_match_tutorial"));
        // A rotation while the match-list tutorial shows must leave the list working.
        home.recreate();
        AppRun.pump(3000);
        assertTrue(AppRun.screen(home.get()).contains("Blue Eagles - Green Wolves"));
        ((RecyclerView) home.get().findViewById(R.id.list_match_recycle_view)).getChildAt(1)
                .findViewWithTag("match_redirect_view").performClick();
        AppRun.pump(3000);
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("list_ticket_tutorial"));
        home.recreate();
        AppRun.pump(3000);
        // After both tutorials and both rotations, the app no longer counts as launched for the
        // first time.
        assertFalse(((UefaBlockchainApplication) RuntimeEnvironment.getApplication()).isFirstLaunch());
    }

    @Test
    public void aForcedLogOutAsThePushBroadcastsItGoesBackToTheInvitation() {
        Activity home = home(FAN);
        // The same local broadcast a forced log-out push sends; the extra set to true marks the
        // forced case.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("forcingLogoutAction").putExtra("FORCING_LOG_OUT", true));
        assertEquals(SendInvitationActivity.class, AppRun.next(home, 5000).getClass());
        List<JsonObject> logs = backend.logsFor(FAN);
        assertTrue(logs.get(logs.size() - 1).get("message").getAsString().startsWith("LOGOUT (backend)"));
    }

    @Test
    public void drawerOpensTheFaqWhoseLinksOpenTheirUrls() {
        Activity home = home(FAN);
        // Choosing history in the drawer shows the history frame and hides the matches frame.
        click(home, R.id.history_item);
        assertEquals(View.VISIBLE, home.findViewById(R.id.history_frame).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.matches_frame).getVisibility());
        AppRun.pump(1000);
        click(home, R.id.faq_item);
        assertEquals(View.GONE, home.findViewById(R.id.history_frame).getVisibility());
        click(home, R.id.fag_button_2);
        // The FAQ link opens the FAQ URL with ACTION_VIEW and is not opened inside the app.
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(home.getString(R.string.FAQ_URL), faq.getDataString());
        // the video part shows (the competition code is not EWC) and its thumbnail opens the video
        assertEquals(View.VISIBLE, home.findViewById(R.id.video_container).getVisibility());
        click(home, R.id.fag_image_4);
        assertEquals(home.getString(R.string.FAQ_VIDEO_URL), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void bluetoothBannerFollowsGateOpeningBluetoothAndStoredBarcode() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is off before Home opens, so the banner starts in its without-Bluetooth state.
        shadowOf(adapter).setEnabled(false);
        // a match today whose gates are already open
        backend.issueTicketsFor(FAN, "[" + ticket("200", "Today Match", "today+0 00:00", false) + "]");
        Activity home = home(FAN);
        TextView banner = home.findViewById(R.id.bluetooth_checker);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(home.getString(R.string.AFTER_GATE_OPENING_WITHOUT_BLUETOOTH_MESSAGE_ANDROID), banner.getText().toString());
        // Black text, as long as no beacon signal has come.
        assertEquals(Color.BLACK, banner.getCurrentTextColor());

        shadowOf(adapter).setEnabled(true);
        // The state-change broadcast is what makes the banner look at Bluetooth again; enabling
        // the adapter alone does not.
        home.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppRun.pump(1000);
        assertEquals(home.getString(R.string.AFTER_GATE_OPENING_WITH_SIGNAL), banner.getText().toString());
        assertEquals(Color.BLACK, banner.getCurrentTextColor());

        // a beacon signal turns it green (white text)
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("UPDATE_RSSI_ACTION"));
        AppRun.pump(500);
        // The beacon signal switches the banner to white text, while its message stays the same.
        assertEquals(Color.WHITE, banner.getCurrentTextColor());
        assertEquals(home.getString(R.string.AFTER_GATE_OPENING_WITH_SIGNAL), banner.getText().toString());

        // once a barcode of today's match is stored (online activation, whose logs sent fetch the list again), it
        // tells the gate
        backend.setTicketState(backend.ticketIdsOf(FAN).get(3), "deleted");
        backend.issueTicketsFor(FAN, "[" + ticket("200", "Today Match", "today+0 00:00", true) + "]");
        pull(home, R.id.list_matches_main_view);
        AppRun.pump(4000);
        // The stored barcode turns the banner into the activation message with the ticket's gate,
        // G9.
        assertEquals(home.getString(R.string.TICKET_ACTIVATED_MESSAGE, "G9"), banner.getText().toString());
    }

    @Test
    public void theSameEmailIsStoredAsAnotherTextEachTimeAndOneStoredAsBeforeIsStillRead() throws Exception {
        AppRun.registered(FAN);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("KEYSTORE_PREF_NAME", Context.MODE_PRIVATE);
        // What registration stored for the username; rewriting the same e-mail must store another
        // text.
        String stored = prefs.getString("KEY_USERNAME", null);
        new CredentialStore(context).setUsername(FAN);
        assertNotEquals(stored, prefs.getString("KEY_USERNAME", null));
        // stored as before (bare AES), with the key kept in clear as here, where no AndroidKeyStore is
        Cipher aes = Cipher.getInstance("AES");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(context.getSharedPreferences("ska", Context.MODE_PRIVATE)
                .getString("ska", null), Base64.NO_WRAP), "AES"));
        // commit() writes the value at once, so the CredentialStore created next reads this entry.
        prefs.edit().putString("KEY_USERNAME", Base64.encodeToString(aes.doFinal(FAN.getBytes("UTF-8")), Base64.NO_WRAP)).commit();
        // Reading it back must give the e-mail, so entries in this form are still decoded.
        assertEquals(FAN, new CredentialStore(context).getUsername());
    }

    @Test
    public void offlineTheCachedListIsShown() {
        Activity first = home(FAN);
        assertTrue(AppRun.screen(first).contains("Blue Eagles - Green Wolves"));
        // Offline from here on; the next launch cannot reach the server.
        network(false);
        backend.setTicketState("T-102-1", "deleted"); // the server changes, but offline the cache is shown
        String screen = AppRun.screen(launch());
        // The deleted ticket's match still shows, so the list came from the cache and not from the
        // server.
        assertTrue(screen, inOrder(screen, "Red Lions - Blue Eagles", "2 ticket(s)", "Blue Eagles - Green Wolves"));
    }

    @Test
    public void error460LogsOutAndError401SignsOutOfCognitoKeepingTheCache() throws Exception {
        Activity home = home(FAN);
        Context context = RuntimeEnvironment.getApplication();
        String cognitoCache = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE).getAll().toString();
        // Registration signed in to Cognito, so its cache holds an id token.
        assertTrue(cognitoCache, cognitoCache.contains("idToken"));
        // One 401 on the ticket query must clear the Cognito tokens but keep the match list.
        backend.failNext("/public/transaction/query", 401);
        pull(home, R.id.list_matches_main_view);
        cognitoCache = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(cognitoCache, cognitoCache.contains("idToken"));
        assertTrue(AppRun.screen(home).contains("Blue Eagles - Green Wolves"));

        // A 460 on the same query logs the user out and opens the invitation screen; the last log
        // row must start with "LOGOUT(backend)".
        backend.failNext("/public/transaction/query", 460);
        pull(home, R.id.list_matches_main_view);
        assertEquals(SendInvitationActivity.class, AppRun.next(home, 5000).getClass());
        List<JsonObject> logs = backend.logsFor(FAN);
        assertTrue(logs.get(logs.size() - 1).get("message").getAsString().startsWith("LOGOUT(backend)"));
    }
}
