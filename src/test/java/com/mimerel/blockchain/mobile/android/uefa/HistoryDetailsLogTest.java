package com.mimerel.blockchain.mobile.android.uefa;

import static com.mimerel.blockchain.mobile.android.uefa.AppRun.click;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.next;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.pump;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.screen;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.dao.RegisterInfo;
import com.mimerel.blockchain.mobile.android.uefa.json.LogRequest;
import com.mimerel.blockchain.mobile.android.uefa.network.ApiRequests;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;
import com.mimerel.blockchain.txapi.TxApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

/** Jobs 19, 22 and 27: the transfer history, my personal details, the activity log and its upload. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsLogTest {

    /**
     * The user whose wallet signs every helper request and whose logs are checked; FRIEND only
     * ever receives transfers.
     */
    private static final String FAN = "fan@example.com";
    private static final String FRIEND = "friend@example.com";

    /** The home screen as the launcher opens it for the registered user. */
    private static HomeActivity home() {
        // next waits up to 6000 ms of device time for the splash to start an activity, and the
        // cast fails if that is not the home screen; the 3000 ms pump then lets the home screen's
        // first loads answer before a test reads it.
        HomeActivity home = (HomeActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 6000);
        pump(3000);
        return home;
    }

    /**
     * Cast to the app's own class so tests can reach its DAOs and count or insert rows directly.
     */
    private static UefaBlockchainApplication app() {
        return (UefaBlockchainApplication) RuntimeEnvironment.getApplication();
    }

    /** A request to the backend as the fan's phone sends it (its wallet, a token). */
    private static String http(String method, String path, String form) {
        // Every request carries the fan's wallet id and a fixed token; a null form builds a
        // request with no body, as OkHttp requires for GET.
        Request request = new Request.Builder().url("http://127.0.0.1:8080/" + path)
                .header("X-TOKEN", "token").header("X-WALLET-ID", BackendServer.get().walletFor(FAN))
                .method(method, form == null ? null : RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form))
                .build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Any status other than 200 fails the test, so this helper only suits calls that are
            // expected to succeed.
            assertEquals(200, response.code());
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Taps a list row as the user would; the row must have a view holder, so the list is laid out
     * first.
     */
    private static void clickRow(Activity activity, String recyclerId, int position) {
        RecyclerView list = view(activity, recyclerId);
        list.measure(0, 0);
        // A 1080x4000 layout makes rows far down the list get view holders; a position that is not
        // laid out gives null and a NullPointerException on the next line.
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the row's click handler and the loads it starts time to finish on the main looper.
        pump(1000);
    }

    @Test
    public void aTransferIsListedUnderItsRecipientAndThenPerDate() {
        AppRun.backend();
        AppRun.device();
        // Both users must exist on the backend before transfer() looks up their user ids.
        AppRun.registered(FRIEND);
        AppRun.registered(FAN);
        transfer("T-101-1", FRIEND);

        HomeActivity home = home();
        click(home, "history_item");
        pump(1000);
        String list = screen(home);
        assertTrue(list, list.contains(FRIEND));
        // One transfer of one ticket gives the count "1" in front of the localized "tickets
        // transferred" text.
        assertTrue(list, list.contains("1 " + home.getString(R.string.TICKETS_TRANSFERRED)));

        // a second transfer, then pull to refresh: fetched and listed again
        transfer("T-101-2", FRIEND);
        // The second transfer happened after the list loaded, so the count only becomes 2 if the
        // refresh fetches the history again.
        pullToRefresh(home, "history_main_view");
        list = screen(home);
        assertTrue(list, list.contains("2 " + home.getString(R.string.TICKETS_TRANSFERRED)));

        // the recipient tapped: his tickets per transfer date
        clickRow(home, "history_view", 1);
        String detail = screen(home);
        // Both transfers were made today, so the detail is expected to show today's date,
        // formatted in the JVM's default time zone.
        assertTrue(detail, detail.contains(new SimpleDateFormat("dd.MM.yyyy").format(new Date())));
        assertTrue(detail, detail.contains("Red Lions - Blue Eagles"));
        // multi_ticket formatted with 1 and 2, the position-of-total label for a ticket within the
        // transfer.
        assertTrue(detail, detail.contains(home.getString(R.string.multi_ticket, 1, 2)));
    }

    @Test
    public void aHistoryLoadCutShortByClosingTheAppLoadsNextTimeAndEachCardShowsItsOwnTicket() {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        AppRun.registered(FRIEND);
        AppRun.registered(FAN);
        // Adds a ticket without team codes whose kickoff is 11:30, so the detail list gets a card
        // without teams next to the team ticket T-101-1.
        backend.issueTicketsFor(FAN, "[{\"ticketId\":\"T-301-1\",\"eventId\":\"301\",\"matchId\":\"301\",\"matchName\":\"Open Day\","
                + "\"openingTime\":\"today+5 10:00\",\"kickoffTime\":\"today+5 11:30\",\"transferable\":true}]");
        transfer("T-301-1", FRIEND);
        transfer("T-101-1", FRIEND);
        synchronized (backend) { // the backend answers nothing until the app is closed
            // The activity is created and destroyed while the backend's lock is held, so its
            // history request cannot finish before the app is closed.
            Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        }
        HomeActivity home = home();
        click(home, "history_item");
        // The home screen opened afterwards must load the history from scratch and list the
        // recipient.
        assertTrue(screen(home), screen(home).contains(FRIEND));

        // the detail: a card without teams shows the kickoff time; a card reused for a team ticket shows that ticket
        clickRow(home, "history_view", 1);
        RecyclerView detail = view(home, "history_detail_view");
        // The helper binds the non-team card to the team row; card[0] holds its texts before the
        // rebind and card[1] after it.
        String[] card = AppRun.nonTeamCardReusedForTeamRow(detail);
        // The closing bracket ties " 11:30" to the end of one view's text, which is the kickoff
        // time shown on the card without teams.
        assertTrue(card[0], card[0].contains(" 11:30]"));
        // After the rebind, the card must show the team ticket's match name as a whole text, with
        // nothing left over from the event without teams.
        assertTrue(card[1], card[1].contains("[Red Lions - Blue Eagles]"));
    }

    @Test
    public void myDetailsAreLoadedChangedSavedAndLoadedAgain() {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        AppRun.registered(FAN);
        // Sets the fan's details on the server, as the phone would, before the screen loads them;
        // %2B is the URL-encoded '+' of the phone number.
        http("PATCH", "public/user", "phonenumber=%2B41791234567&firstname=Anna&lastname=Muster&dateofbirth=1990-07-15"
                + "&nationality=CH&title=Ms&acceptuefaemail=true&acceptotherfaemail=false");
        HomeActivity home = home();
        click(home, "personal_detail_item");
        pump(1000);
        TextView first = view(home, "first_name");
        TextView last = view(home, "last_name");
        assertEquals("Anna", first.getText().toString());
        assertEquals("Muster", last.getText().toString());
        // The load also stored the details locally, in the first RegisterInfo row.
        assertEquals("Anna", registerInfo().getFirstName());

        // changed and saved: the server and RegisterInfo hold it, the profile update is logged
        first.setText("berta");
        click(home, "save_edit_button");
        pump(3000);
        // The last name, which was not changed, must still be sent unchanged with the save.
        assertEquals("Berta", detailOnServer().get("firstname").getAsString());
        assertEquals("Muster", detailOnServer().get("lastname").getAsString());
        assertEquals("Berta", registerInfo().getFirstName());
        assertTrue(messagesLogged(backend).contains("User profile updated"));

        // loaded again from the server; offline from RegisterInfo
        http("PATCH", "public/user", "lastname=Meier");
        // The server alone changed the last name, so "Meier" can only appear if the refresh
        // fetched it.
        pullToRefresh(home, "personal_detail_main_view");
        assertEquals("Meier", last.getText().toString());
        assertEquals("Meier", registerInfo().getLastName());
        http("PATCH", "public/user", "lastname=Offline");
        // Without an active network the refresh must fall back to RegisterInfo, which still holds
        // "Meier", while the server now holds "Offline".
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared first, so the field can only show "Meier" again if the offline refresh filled
        // it.
        last.setText("");
        pullToRefresh(home, "personal_detail_main_view");
        assertEquals("Meier", last.getText().toString());
        // Connectivity is restored with a connected Wi-Fi network, so the save steps that follow
        // reach the server.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // a missing mandatory field is shown, not sent
        last.setText("");
        click(home, "save_edit_button");
        pump(1000);
        TextInputLayout lastBox = view(home, "last_name_container");
        // getError returns a CharSequence, so it is compared through String.valueOf; a null error
        // would become the text "null" and fail the check.
        assertEquals(home.getString(R.string.INVALID_REQUIRED_FIELD), String.valueOf(lastBox.getError()));
        // The server still holds "Offline", so the invalid form was never sent.
        assertEquals("Offline", detailOnServer().get("lastname").getAsString());

        // 401 on saving: the failure is shown and saving can be tried again
        last.setText("Meier");
        // Only the next PATCH on this path is answered with 401; later requests succeed again.
        backend.failNext("PATCH /public/user", 401);
        click(home, "save_edit_button");
        pump(2000);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(home.getString(R.string.update_info_fail_msg),
                ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        failed.dismiss();
        // After the failure is shown, the save button must be enabled again so the user can retry.
        assertTrue(view(home, "save_edit_button").isEnabled());

        // 460 on saving: the wallet is no longer valid, the user is logged out
        backend.failNext("PATCH /public/user", 460);
        click(home, "save_edit_button");
        // A 460 answer logs the user out, which must start the invitation screen within 5000 ms.
        assertEquals(SendInvitationActivity.class, next(home, 5000).getClass());
    }

    @Test
    public void logRowsAreUploadedWithTheUsersEmailAndWalletClearedOrKeptWhenTheUploadFails() throws InterruptedException {
        BackendServer backend = AppRun.backend();
        AppRun.device();
        AppRun.registered(FAN);
        HomeActivity home = home();
        // the list's online activation wrote its rows and uploaded them (ListMatchesFragment)
        List<JsonObject> rows = backend.logsFor(FAN);
        assertFalse(rows.isEmpty());
        assertOwnRows(backend);
        // The upload succeeded, so the local LOG table has been emptied.
        assertEquals(0, app().getLogDao().count());

        // the sidebar's hidden error report: three taps on the model info
        report(home, "The gate did not open");
        assertTrue(messagesLogged(backend).contains("The gate did not open"));
        assertEquals(0, app().getLogDao().count());

        // the upload fails: the row is kept, and goes with the next upload
        backend.failNext("/public/user/fan", 500);
        report(home, "Second report");
        assertEquals(1, app().getLogDao().count());
        assertFalse(messagesLogged(backend).contains("Second report"));
        // The next successful upload carries both the kept row and the new one, and then clears
        // the table.
        report(home, "Third report");
        assertTrue(messagesLogged(backend).containsAll(Arrays.asList("Second report", "Third report")));
        assertEquals(0, app().getLogDao().count());

        // an HTTP 500 answer: its body is read as ErrorResponse and the correlation id logged (AbstractActivity)
        backend.failNext("/public/transaction/histories", 500);
        click(home, "history_item");
        pullToRefresh(home, "history_main_view");
        // The failed history refresh logged last, so the last row stored on the backend is the
        // error row.
        JsonObject error = backend.logsFor(FAN).get(backend.logsFor(FAN).size() - 1);
        assertNotNull(error.get("correlationId").getAsString());
        // The message ends with the correlation id read from the 500 body, so the logged text and
        // the id field must agree.
        assertTrue(error.get("message").getAsString().endsWith(error.get("correlationId").getAsString()));
        assertEquals("ERROR", error.get("activationstatus").getAsString());
        assertOwnRows(backend);
        assertEquals(0, app().getLogDao().count());

        // a row stored while an upload is under way is not cleared with the rows sent (ApiRequests)
        LogRequest sent = ApiRequests.buildLogRequest(app()).blockingGet();
        Log stored = new Log();
        stored.setBeaconStatus("stored while sending");
        app().getLogDao().insert(stored);
        // Clearing after a successful send removes only the rows in that snapshot: it held none,
        // so the row inserted afterwards stays and the count is 1.
        ApiRequests.clearLogsAfterSend(Response.success(null), sent, app()).blockingGet();
        assertEquals(1, app().getLogDao().count());
    }

    private static void transfer(String ticketId, String to) {
        BackendServer backend = BackendServer.get();
        // Builds a transaction that moves the ticket from the fan to the recipient, using the
        // backend's user ids for both.
        String tx = TxApi.transferTicket(backend.userIdFor(FAN), backend.userIdFor(to), ticketId, 1);
        // The transaction is Base64-encoded, then '=' and '+' are percent-encoded so the form body
        // does not read '+' as a space or '=' as a separator.
        http("POST", "public/transaction/execute", "transactionData="
                + Base64.getEncoder().encodeToString(tx.getBytes(StandardCharsets.UTF_8)).replace("=", "%3D").replace("+", "%2B"));
    }

    /** Starts the layout's pull-to-refresh as the gesture does. */
    private static void pullToRefresh(Activity activity, String swipeId) {
        SwipeRefreshLayout swipe = view(activity, swipeId);
        try {
            // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh
            // directly, which runs the screen's refresh without a touch gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field in the library surfaces here as an IllegalStateException.
            throw new IllegalStateException(e);
        }
        // Gives the refresh's network calls and the list update 3000 ms of device time.
        pump(3000);
    }

    private static void report(Activity home, String text) throws InterruptedException {
        // a person takes over a second per report: each row's beacon status, unique in LOG, is its time in seconds
        Thread.sleep(1100);
        // Three taps on the model info open the report dialog; each click pumps 300 ms, so the
        // taps reach the app as separate events.
        for (int i = 0; i < 3; i++) {
            click(home, "model_info");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.reason)).setText(text);
        dialog.findViewById(R.id.okBtn).performClick();
        // Lets the row be written and uploaded before the test reads the backend or the local
        // table.
        pump(3000);
    }

    private static RegisterInfo registerInfo() {
        // Takes the first RegisterInfo row and throws if the table is empty.
        return app().getRegisterInfoDao().loadAll().get(0);
    }

    @SuppressWarnings("deprecation") // Gson 2.8.5
    private static JsonObject detailOnServer() {
        // Reads the fan's user as the server returns it and keeps only its spectatorDetail object;
        // the no-argument JsonParser is deprecated, hence the suppression.
        return new JsonParser().parse(http("GET", "public/user", null)).getAsJsonObject().getAsJsonObject("spectatorDetail");
    }

    private static List<String> messagesLogged(BackendServer backend) {
        List<String> messages = new ArrayList<>();
        // Messages are collected in the order the backend returns the rows.
        for (JsonObject row : backend.logsFor(FAN)) {
            messages.add(row.get("message").getAsString());
        }
        return messages;
    }

    /** Every row the backend got came with the user's own e-mail and wallet. */
    private static void assertOwnRows(BackendServer backend) {
        // The row's JSON is the failure message; with no rows the check passes, which is why the
        // first use follows an assertFalse on an empty list.
        for (JsonObject row : backend.logsFor(FAN)) {
            assertEquals(row.toString(), FAN, row.get("email").getAsString());
            assertEquals(row.toString(), backend.walletFor(FAN), row.get("walletId").getAsString());
            assertEquals(row.toString(), backend.userIdFor(FAN), row.get("userId").getAsString());
        }
    }
}
