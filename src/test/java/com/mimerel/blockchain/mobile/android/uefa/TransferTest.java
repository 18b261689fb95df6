package com.mimerel.blockchain.mobile.android.uefa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.dao.Pending;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.confirm.ConfirmTransferFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.contact.ContactFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.EditHolderFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.keep.KeepForFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.pending.PendingFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.CheckPendingService;
import com.mimerel.blockchain.txapi.TxApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Jobs 15-18, 20, 21 and 30: transfer, pending transfers and their cancelling, ticket holders, contacts permission. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * The signed-in user in most tests; setUp issues the two tickets to this address.
     */
    private static final String SENDER = "sender@example.com";
    /**
     * A JSON array of two transferable tickets for one match; the ids T-201-1 and T-201-2 are the
     * ones the tests transfer and look up.
     */
    private static final String TICKETS = "[" + ticket("T-201-1") + "," + ticket("T-201-2") + "]";

    /**
     * Replaced in each setUp and used by every server helper to resolve wallets and user ids.
     */
    private BackendServer backend;

    /**
     * Only the ticket id varies; match, teams, times and flags are the same for both tickets, and
     * the times are passed to the backend exactly as written.
     */
    private static String ticket(String id) {
        return "{\"ticketId\":\"" + id + "\",\"eventId\":\"201\",\"matchId\":\"201\",\"matchName\":\"Red Lions - Green Wolves\","
                + "\"teamACode\":\"RLI\",\"teamBCode\":\"GWO\",\"openingTime\":\"today+5 18:00\",\"kickoffTime\":\"today+5 20:45\","
                + "\"ticketInfo\":\"1357\",\"category\":\"CAT 1\",\"venueCode\":\"STD1\",\"activationOnline\":false,"
                + "\"transferable\":true,\"keepOne\":false}";
    }

    @Before
    public void setUp() {
        // a new process: nobody signed in yet
        UefaBlockchainApplication.sessionToken = null;
        UefaBlockchainApplication.deviceToken = null;
        UefaBlockchainApplication.userId = null;
        backend = AppRun.backend();
        AppRun.device();
        // ROWS is static, so without this clear, contacts added by one test would show up in the
        // next.
        Contacts.ROWS.clear();
        // Registers the in-memory provider under the contacts authority, so the app's contact
        // queries reach Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        backend.issueTicketsFor(SENDER, TICKETS);
    }

    // ---- job 15 ----

    @Test
    public void transferToARegisteredAndToAnUnregisteredAddress() {
        // The friend has an account on the backend only, so a transfer to that address goes to a
        // registered user.
        AppRun.signedUpOnBackend("friend@example.com", "other-phone"); // not kept on this device
        AppRun.registered(SENDER);
        Activity home = home();

        openTransfer(home);
        search(home, "not-an-address");
        assertFalse("an invalid address is not offered", fragmentView(home, ContactFragment.class, "choose_email").isShown());
        assertTrue("the search's empty contacts cursor is closed", Contacts.last.isClosed());
        // A transfer to a registered user completes at once: the ticket moves and a success toast
        // shows.
        pickTypedAddress(home, "friend@example.com");
        assertEquals(str(R.string.transfer_multi_ticket_succefully), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.ticketIdsOf("friend@example.com").contains("T-201-1"));

        openTransfer(home);
        // The second transfer goes to an address with no account; the first ticket shown is now
        // T-201-2, since T-201-1 has left.
        pickTypedAddress(home, "new@example.com");
        // The app must report the invitation case, keep a local pending row for T-201-2 and leave
        // one pending transfer on the server, while the ticket stays with the sender.
        assertTrue(dialogText(home), dialogText(home).contains(str(R.string.transfer_multi_ticket_register_fail_msg)));
        assertEquals("T-201-2", pendingRow("new@example.com").getTicketId());
        assertEquals(1, serverPendings().size());
        assertTrue(backend.ticketIdsOf(SENDER).contains("T-201-2"));
    }

    @Test
    public void theConfirmationOfAnEventWithoutTeamsShowsItsDateAndTime() {
        // A ticket with no team codes and no ticket id; the confirmation must show the event name,
        // the kickoff as day.month.year hours:minutes (2030-06-01 20:30:00 appears as 01.06.2030
        // 20:30) and the opening time as a gates line.
        backend.issueTicketsFor("event@example.com", "[{\"eventId\":\"300\",\"matchId\":\"300\",\"matchName\":\"Summer Concert\","
                + "\"openingTime\":\"2030-06-01 18:00:00\",\"kickoffTime\":\"2030-06-01 20:30:00\",\"ticketInfo\":\"1357\","
                + "\"activationOnline\":false,\"transferable\":true}]");
        AppRun.registered("event@example.com");
        Activity home = home();
        openTransfer(home);
        search(home, "new@example.com");
        fragmentView(home, ContactFragment.class, "choose_email").performClick();
        AppRun.pump(300);
        String shown = AppRun.texts(fragment(home, ConfirmTransferFragment.class).getView());
        // Each expected text is matched with brackets around it, as the other assertions on
        // AppRun.texts output also do.
        assertTrue(shown, shown.contains("[Summer Concert]") && shown.contains("[01.06.2030 20:30]") && shown.contains("[Gates open at 18:00]"));
    }

    // ---- job 16 ----

    @Test
    public void aPendingTransferIsCancelledFromTheList() {
        AppRun.registered(SENDER);
        Activity home = home();
        openTransfer(home);
        pickTypedAddress(home, "new@example.com");
        // Closes the invitation notice from the confirm step so the pending tab can be opened.
        dismissDialog(home);

        AppRun.click(home, "pending_item");
        AppRun.pump(2000);
        View pendingList = fragment(home, PendingFragment.class).getView();
        assertTrue(AppRun.texts(pendingList), AppRun.texts(pendingList).contains("[new@example.com]"));
        // On a pending row, the button tagged button_transfer must read as a cancel.
        View cancel = pendingList.findViewWithTag("button_transfer");
        assertEquals(str(R.string.CANCEL_TRANSFER), ((TextView) cancel).getText().toString());
        cancel.performClick();
        AppRun.pump(3000);

        // Cancelling must remove the transfer on the server, in the local dao and from the list on
        // screen.
        assertEquals(0, serverPendings().size());
        assertEquals(0, app().getPendingDao().count());
        assertFalse(AppRun.texts(pendingList).contains("[new@example.com]"));
    }

    @Test
    public void aPendingCardReusedForATeamTicketShowsThatTicket() {
        AppRun.registered(SENDER);
        backend.issueTicketsFor(SENDER, "[{\"ticketId\":\"T-301-1\",\"eventId\":\"301\",\"matchId\":\"301\",\"matchName\":\"Open Day\","
                + "\"openingTime\":\"today+5 10:00\",\"kickoffTime\":\"today+5 11:30\",\"transferable\":true}]");
        // Made directly on the server, non-team ticket first; 202 is the code these tests get for
        // a transfer to an address with no account, which leaves a pending transfer.
        assertEquals(202, serverTransfer("new@example.com", "T-301-1"));
        assertEquals(202, serverTransfer("new@example.com", "T-201-1"));
        HomeActivity home = home();
        AppRun.click(home, "pending_item");
        AppRun.pump(2000);
        RecyclerView list = (RecyclerView) fragmentView(home, PendingFragment.class, "pending_transfer_view");
        // The second entry of the helper's result is checked: it must show the team ticket's match
        // name rather than anything left from the non-team card it reuses.
        String reused = AppRun.nonTeamCardReusedForTeamRow(list)[1];
        assertTrue(reused, reused.contains("[Red Lions - Green Wolves]"));
    }

    // ---- job 17 ----

    @Test
    public void anExpiredPendingTransferIsCancelledAndAFreshOneKept() throws InterruptedException {
        backend.pendingTransferPeriod = 1;
        AppRun.registered(SENDER);
        assertEquals(202, serverTransfer("old@example.com", "T-201-1"));
        assertEquals(202, serverTransfer("fresh@example.com", "T-201-2"));
        Activity home = home();
        // Opening home must load both server-side pending transfers into the local dao.
        assertEquals(2, app().getPendingDao().count());
        // the first transfer was made two hours ago (the period is one hour)
        Pending old = pendingRow("old@example.com");
        // System.currentTimeMillis() minus 2 * 3600_000 ms is exactly two hours back, written as
        // text with this pattern before the row is saved.
        old.setTransferDate(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - 2 * 3600_000L)));
        app().getPendingDao().update(old);

        // Home must have started CheckPendingService; Robolectric only records that start, so the
        // test builds the service from that same intent and calls onStartCommand itself.
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(CheckPendingService.class.getName(), started.getComponent().getClassName());
        CheckPendingService service = Robolectric.buildService(CheckPendingService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        try {
            // Up to 600 rounds, each sleeping 100 ms and then pumping the main looper, so about a
            // minute of wall time at most; the loop ends as soon as only one local pending row is
            // left.
            for (int t = 0; t < 600 && app().getPendingDao().count() > 1; t++) { // the first check runs after 30 s
                Thread.sleep(100);
                AppRun.pump(100);
            }
        } finally {
            // In finally, so onTaskRemoved runs even if the wait is interrupted.
            service.onTaskRemoved(null);
        }
        assertNull(pendingRow("old@example.com"));
        assertNotNull(pendingRow("fresh@example.com"));
        // The server must keep only the fresh transfer, whose recipient e-mail is read from the
        // nested recipient object.
        JsonArray left = serverPendings();
        assertEquals(1, left.size());
        assertEquals("fresh@example.com", str(left.get(0).getAsJsonObject().getAsJsonObject("recipient"), "email"));
    }

    // ---- job 18 ----

    @Test
    public void pendingTransfersOfDeletedTicketsAreCancelledOnTheNextListLoad() {
        AppRun.registered(SENDER);
        assertEquals(202, serverTransfer("new@example.com", "T-201-1"));
        home();
        assertNotNull(pendingRow("new@example.com"));

        // The ticket is deleted on the backend only; the next home() load must notice this and
        // cancel its pending transfer both locally and on the server.
        backend.setTicketState("T-201-1", "deleted");
        home();
        assertNull(pendingRow("new@example.com"));
        assertEquals(0, serverPendings().size());
    }

    // ---- jobs 20 and 21 ----

    @Test
    public void keepForMyselfAndAGuestHolderReachTheTicketsHolder() {
        AppRun.registered(SENDER);
        // Sets the sender's profile on the server; keeping a ticket for oneself must copy these
        // fields into the ticket's holder.
        serverCall("PATCH", "public/user", SENDER,
                "firstname=Sam&lastname=Sender&dateofbirth=1990-04-12&nationality=FR&idnumber=ID42&title=Mr");
        Activity home = home();

        openMatch(home);
        visible(home, "button_keep").performClick();
        AppRun.pump(500);
        // Only the next PATCH to the ticket endpoint answers 500, so the first keep is refused and
        // nothing may be stored locally, while the retry below goes through.
        backend.failNext("PATCH /public/user/ticket", 500);
        fragmentView(home, KeepForFragment.class, "keep_myself_button").performClick();
        AppRun.pump(3000);
        assertEquals("the server refused it: not kept", 0, app().getKeepMyselfDao().count());
        dismissDialog(home);
        fragmentView(home, KeepForFragment.class, "keep_myself_button").performClick();
        AppRun.pump(3000);
        JsonObject holder = serverTicket("T-201-1").getAsJsonObject("holder");
        assertEquals("Sam", str(holder, "firstname"));
        assertEquals("Sender", str(holder, "lastname"));
        assertEquals("1990-04-12", str(holder, "dateofbirth"));
        assertEquals(1, app().getKeepMyselfDao().count());

        List<View> keeps = all(home.getWindow().getDecorView(), "button_keep");
        // Each ticket's page has its own keep button; the last one in tree order is taken as the
        // second ticket's.
        keeps.get(keeps.size() - 1).performClick(); // the second ticket's page
        AppRun.pump(500);
        fragmentView(home, KeepForFragment.class, "guest_button").performClick();
        AppRun.pump(500);
        EditHolderFragment edit = fragment(home, EditHolderFragment.class);
        ((EditText) fragmentView(home, EditHolderFragment.class, "first_name")).setText("gina");
        // The month is zero-based, as in the DatePicker listener, so 1995, 6, 3 must be sent as
        // 1995-07-03.
        edit.onDateSet(null, 1995, 6, 3);
        fragmentView(home, EditHolderFragment.class, "save_edit_button").performClick();
        AppRun.pump(2000);
        // With no last name, no holder object may reach the server and the last-name field must
        // show an error.
        assertFalse("the last name is missing: nothing is sent", serverTicket("T-201-2").has("holder")
                && serverTicket("T-201-2").get("holder").isJsonObject());
        assertNotNull(((com.google.android.material.textfield.TextInputLayout)
                fragmentView(home, EditHolderFragment.class, "last_name_container")).getError());

        ((EditText) fragmentView(home, EditHolderFragment.class, "last_name")).setText("guest");
        fragmentView(home, EditHolderFragment.class, "save_edit_button").performClick();
        AppRun.pump(3000);
        holder = serverTicket("T-201-2").getAsJsonObject("holder");
        assertEquals("Gina", str(holder, "firstname"));
        assertEquals("Guest", str(holder, "lastname"));
        assertEquals("1995-07-03", str(holder, "dateofbirth"));
    }

    // ---- job 30 ----

    @Test
    public void contactsPermissionGrantedShowsContactNamesAndDeclinedIsKept() {
        // Columns are display name, e-mail address and contact id, matching what Contacts.query
        // serves.
        Contacts.ROWS.add(new String[]{"Paula Pending", "paula@example.com", "12"});
        // The permission starts denied, so the app has to ask before it reads contacts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AppRun.registered(SENDER);
        HomeActivity home = home();
        assertEquals(202, serverTransfer("paula@example.com", "T-201-1"));

        AppRun.click(home, "pending_item");
        // The app's own explanation dialog must appear before any system request.
        AlertDialog ask = (AlertDialog) dialogOf(home);
        assertTrue(dialogText(home), dialogText(home).contains(str(R.string.ACCESS_CONTACT_MSG)));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer a permission request by itself, so the test grants it and
        // delivers the result, passing request code 2.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppRun.pump(3000);
        // Once granted, the pending row takes the contact's name found by its address, and the
        // list shows that name.
        assertEquals("Paula Pending", pendingRow("paula@example.com").getContactName());
        String shown = AppRun.texts(fragment(home, PendingFragment.class).getView());
        assertTrue(shown, shown.contains("[Paula Pending]"));

        // declined for good (the permission taken back in the settings): the choice is kept, not asked again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Clears the shown-dialog list so dialogOf only sees dialogs from here on.
        ShadowDialog.reset();
        // Leaving for the matches tab and coming back opens the pending tab again, where the ask
        // is made.
        AppRun.click(home, "matches_item");
        AppRun.click(home, "pending_item");
        ((AlertDialog) dialogOf(home)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial is stored in the app parameters, and after that the pending tab must open with
        // no dialog.
        assertTrue(new AppParamsManager(home).isContactPermissionPopupDenied());
        ShadowDialog.reset();
        AppRun.click(home, "matches_item");
        AppRun.click(home, "pending_item");
        assertNull(dialogText(home), dialogOf(home));
    }

    // ---- branches ----

    @Test
    public void aTicketThatIsNoLongerOnesOwnIsRefused() {
        AppRun.signedUpOnBackend("friend@example.com", "other-phone"); // not kept on this device
        AppRun.registered(SENDER);
        Activity home = home();
        // Done from the other phone to a registered user, so it completes with 200, yet the app
        // still lists T-201-1 as the sender's.
        assertEquals(200, serverTransfer("friend@example.com", "T-201-1")); // from another phone: the list here is stale

        openTransfer(home);
        pickTypedAddress(home, "other@example.com");
        // The app's transfer of that ticket must be refused with the transfer failure text; the
        // ticket stays with the friend and no pending transfer is made.
        assertTrue(dialogText(home), dialogText(home).contains(str(R.string.transfer_fail)));
        assertTrue(backend.ticketIdsOf("friend@example.com").contains("T-201-1"));
        assertEquals(0, serverPendings().size());
    }

    @Test
    public void anInvitationThatCannotBeSentIsTold() {
        AppRun.registered(SENDER);
        Activity home = home();
        // Set after home has loaded, so only the invitation mail at confirm time fails, and
        // neither a server nor a local pending may remain.
        backend.emailFails = true;
        openTransfer(home);
        pickTypedAddress(home, "new@example.com");
        assertTrue(dialogText(home), dialogText(home).contains(str(R.string.email_fail_to_send_invitation_msg)));
        assertEquals(0, serverPendings().size());
        assertEquals(0, app().getPendingDao().count());
    }

    @Test
    public void anInvalidWalletLogsOut() {
        AppRun.registered(SENDER);
        Activity home = home();
        openTransfer(home);
        // The wallet is invalidated after the transfer screen is open, so the failure comes at
        // confirm, and the app must drop back to the invitation screen.
        backend.invalidateWallet(SENDER);
        search(home, "new@example.com");
        fragmentView(home, ContactFragment.class, "choose_email").performClick();
        AppRun.pump(300);
        AppRun.click(home, "footer_confirm_button");
        Activity next = AppRun.next(home, 5000);
        assertNotNull(next);
        assertEquals(SendInvitationActivity.class, next.getClass());
    }

    // ---- the app, as the user drives it ----

    private static HomeActivity home() {
        // The 5000 pump after setup lets home's start-up loading finish before the test acts on
        // it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRun.pump(5000);
        return home;
    }

    private static UefaBlockchainApplication app() {
        // The tests reach the local DAOs through this cast of the Robolectric application.
        return (UefaBlockchainApplication) RuntimeEnvironment.getApplication();
    }

    private static void openMatch(Activity home) {
        // Opens the first visible match entry and lets its page load.
        visible(home, "match_redirect_view").performClick();
        AppRun.pump(1500);
    }

    /** Opens the match, then the transfer of its first ticket shown. */
    private static void openTransfer(Activity home) {
        openMatch(home);
        visible(home, "button_transfer").performClick();
        AppRun.pump(500);
    }

    private static void search(Activity home, String text) {
        ((EditText) fragmentView(home, ContactFragment.class, "contact_search_edit_text")).setText(text);
        AppRun.pump(300);
    }

    /** Types the address, takes it, and confirms the transfer in the default e-mail language. */
    private static void pickTypedAddress(Activity home, String email) {
        search(home, email);
        View choose = fragmentView(home, ContactFragment.class, "choose_email");
        assertTrue("a valid address is offered", choose.isShown());
        choose.performClick();
        AppRun.pump(300);
        AppRun.click(home, "footer_confirm_button");
        AppRun.pump(3000);
    }

    private static View visible(Activity home, String tag) {
        // Pages can hold several views with the same tag, some hidden, so the first one that is
        // shown is used; the error lists the screen to help locate the miss.
        for (View v : all(home.getWindow().getDecorView(), tag)) {
            if (v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no visible " + tag + " in " + AppRun.screen(home));
    }

    /**
     * Depth-first walk that checks the view itself before its children, so results come in tree
     * order.
     */
    private static List<View> all(View v, String tag) {
        List<View> out = new ArrayList<>();
        if (tag.equals(v.getTag())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), tag));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity home, Class<T> type) {
        T found = find(((FragmentActivity) home).getSupportFragmentManager().getFragments(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static View fragmentView(Activity home, Class<? extends Fragment> type, String idName) {
        // Resolves the id by its name in the app's package, then looks it up in that fragment's
        // view only.
        int id = home.getResources().getIdentifier(idName, "id", home.getPackageName());
        return fragment(home, type).getView().findViewById(id);
    }

    private static Pending pendingRow(String email) {
        // Linear scan of the local pending rows; null when none has the address, which the tests
        // use to assert a row is gone.
        for (Pending p : app().getPendingDao().loadAll()) {
            if (email.equals(p.getEmail())) {
                return p;
            }
        }
        return null;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void dismissDialog(Activity home) {
        Dialog d = dialogOf(home);
        // Tolerates no dialog, so it can be called whether or not the previous step opened one.
        if (d != null) {
            d.dismiss();
        }
        AppRun.pump(100);
    }

    /** The latest dialog this screen shows (screens left open by earlier runs may show theirs). */
    private static Dialog dialogOf(Activity home) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            // Unwraps context wrappers, such as a dialog's themed context, down to its activity,
            // so only dialogs shown by this activity match.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == home) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String dialogText(Activity home) {
        Dialog d = dialogOf(home);
        // Gives a placeholder instead of null so the result can serve directly as an assertion
        // message.
        return d == null || !d.isShowing() ? "(no dialog)" : AppRun.texts(d.getWindow().getDecorView());
    }

    // ---- the backend, as other users and the sender's other phone reach it ----

    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Status of the most recent serverCall; static and overwritten by every call, so it must be
     * read right after the call it belongs to.
     */
    private static int lastCode;

    /** A transfer of the sender's ticket as the app sends it; the answer's code. */
    private int serverTransfer(String to, String ticketId) {
        try {
            // The recipient's account lookup runs first and its reply is ignored;
            // URLEncoder.encode declares an IOException subtype, hence the wrap.
            serverCall("GET", "public/user/" + URLEncoder.encode(to, "UTF-8") + "/account?lang=en", SENDER, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The transaction text is base64-encoded from its UTF-8 bytes, then URL-encoded as the
        // form's transactionData field.
        String tx = TxApi.transferTicket(backend.userIdFor(SENDER), backend.userIdFor(to), ticketId, 1L);
        serverCall("POST", "public/transaction/execute", SENDER,
                "transactionData=" + enc(Base64.getEncoder().encodeToString(tx.getBytes(StandardCharsets.UTF_8))));
        // Holds the execute call's status, since that call ran last.
        return lastCode;
    }

    private JsonObject serverTicket(String ticketId) {
        // Lists the sender's tickets through the query endpoint and picks the one with this id; an
        // absent ticket fails the test.
        String tx = TxApi.listTickets(backend.userIdFor(SENDER));
        JsonObject list = parse(serverCall("POST", "public/transaction/query", SENDER,
                "transactionData=" + enc(Base64.getEncoder().encodeToString(tx.getBytes(StandardCharsets.UTF_8)))));
        for (JsonElement t : list.getAsJsonArray("tickets")) {
            if (ticketId.equals(str(t.getAsJsonObject(), "ticketId"))) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no ticket " + ticketId);
    }

    private JsonArray serverPendings() {
        return parse(serverCall("GET", "public/transaction/pending", SENDER, null)).getAsJsonArray("transfers");
    }

    private String serverCall(String method, String path, String as, String form) {
        Request.Builder rq = new Request.Builder().url("http://127.0.0.1:8080/" + path);
        if (as != null) {
            // With a user, requests carry the other phone's token and that user's wallet id; every
            // caller here passes SENDER.
            rq.header("X-TOKEN", "other-phone").header("Authorization", "other-phone").header("X-WALLET-ID", backend.walletFor(as));
        }
        // OkHttp rejects a body on GET and requires one on POST and PATCH, so a null form gives no
        // body.
        rq.method(method, form == null ? null : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
        try (Response r = HTTP.newCall(rq.build()).execute()) {
            lastCode = r.code();
            // An absent body reads as an empty string.
            return r.body() == null ? "" : r.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("deprecation")
    private static JsonObject parse(String json) {
        // Throws when the reply is not a JSON object.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Both an absent key and a JSON null give null; any other value is read as a string.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The device's address book: e-mail rows (display name, address, contact id) as ContactsContract serves them. */
    public static class Contacts extends ContentProvider {
        /**
         * Shared static rows, each name, address and contact id in that order; cleared in setUp.
         */
        static final List<String[]> ROWS = new ArrayList<>();
        /**
         * The cursor from the latest query, so a test can check the app closed it.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection, whatever it asks for.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // Without selection args every row matches; with args, one matching arg is enough.
                boolean match = args == null;
                for (int i = 0; args != null && i < args.length; i++) {
                    String a = args[i].replace("%", "").toLowerCase(Locale.ROOT);
                    // A selection containing = means an exact, case-insensitive address match;
                    // otherwise the % signs are stripped and a substring search runs on name or
                    // address, so %paula% matches Paula Pending.
                    match |= selection.contains("=") ? row[1].equalsIgnoreCase(args[i])
                            : row[0].toLowerCase(Locale.ROOT).contains(a) || row[1].toLowerCase(Locale.ROOT).contains(a);
                }
                if (!match) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // DISPLAY_NAME gets the name, DATA the address, and any other column the
                    // contact id.
                    values[i] = Email.DISPLAY_NAME.equals(projection[i]) ? row[0] : Email.DATA.equals(projection[i]) ? row[1] : row[2];
                }
                c.addRow(values);
            }
            last = c;
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type lookups and every write give null or zero and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
