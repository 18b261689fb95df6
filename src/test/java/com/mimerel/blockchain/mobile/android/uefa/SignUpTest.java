/*
 * Walks the sign-up flow of a new user under Robolectric against a BackendServer: invitation
 * e-mail, hidden environment switch, activation code, personal details form and the waiting
 * screen. Each test starts from a fresh backend and device through AppRun, types into views found
 * by id name and follows the screen each action opens with AppRun.next. signUp chains the
 * invitation and activation screens, and fillForm completes the details form, so later tests start
 * from the form. Results are checked both on the app's stores and on the backend, either through
 * BackendServer helpers or by a direct HTTP read of the user's details.
 */
package com.mimerel.blockchain.mobile.android.uefa;

import static com.mimerel.blockchain.mobile.android.uefa.AppRun.click;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.next;
import static com.mimerel.blockchain.mobile.android.uefa.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;
import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;
import com.mimerel.blockchain.mobile.android.uefa.manager.AppParamsManager;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.network.EnvironmentConfig;
import com.mimerel.blockchain.mobile.android.uefa.notification.FCMPushReceiverService;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.progressing.ProgressingTicketActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.RegisterActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.UpdateInfoActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;

/** Jobs 3 to 7: invitation, hidden environment switch, activation code, first personal details, waiting for tickets. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static final String EMAIL = "fan@example.com";
    private BackendServer backend;
    /**
     * The Robolectric application, used for resources and for the app's preference and credential
     * stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.device();
    }

    /** The invitation screen as the launcher opens it for a new user. */
    private static Activity invitation() {
        // Opens the invitation screen directly, skipping the splash routing the launcher would do.
        return Robolectric.buildActivity(SendInvitationActivity.class).setup().get();
    }

    private static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** Jobs 3 and 5 as the user does them: e-mail, then the activation code the backend printed. */
    private Activity signUp(String email) {
        Activity invite = invitation();
        type(invite, "email", email);
        click(invite, "send_invitation_code_button");
        // The activation code is read back from the backend, as the user would read it from the
        // e-mail.
        Activity register = next(invite, 5000);
        type(register, "activation_code", backend.activationCodeFor(email));
        click(register, "register_button");
        // Returns whatever screen registration opens: the details form for a first sign-up, Home
        // for a known user.
        return next(register, 8000);
    }

    private void fillForm(Activity form) {
        ((CompoundButton) view(form, "radio_ms")).setChecked(true);
        type(form, "first_name", "anna");
        type(form, "last_name", "muster");
        ((CountryCodePicker) view(form, "phone_code_picker")).setCountryForNameCode("CH");
        type(form, "phone_number", "79 123 45 67");
        ((CountryCodePicker) view(form, "country_picker")).setCountryForNameCode("CH");
        type(form, "id_card_number", "X1234567");
        click(form, "date_picker");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the backend later holds "1990-05-17".
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.pump(300);
        ((CheckBox) view(form, "accept_email_checkbox")).setChecked(true);
        ((CheckBox) view(form, "term_condition_checkbox")).setChecked(true);
        ((CheckBox) view(form, "policy_checkbox")).setChecked(true);
    }

    /** The personal details the backend holds for the wallet (GET public/user). */
    private JsonObject detailsOnBackend(String email) {
        try {
            // Reads the backend directly, bypassing the app, with the wallet id stored for this
            // e-mail as the X-WALLET-ID header.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/public/user").openConnection();
            c.setRequestProperty("X-TOKEN", "test");
            c.setRequestProperty("X-WALLET-ID", backend.walletFor(email));
            // The \A delimiter makes next() return the whole response body as one token.
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(in.next()).getAsJsonObject().getAsJsonObject("spectatorDetail");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void job3InvitationRefusesABadEmailThenSendsTheCodeAndOpensRegister() {
        Activity invite = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 6000);
        assertEquals(SendInvitationActivity.class, invite.getClass());
        // An empty address and one without a domain must both set an error on the field and open
        // no screen.
        for (String bad : new String[]{"", "fan@"}) {
            type(invite, "email", bad);
            click(invite, "send_invitation_code_button");
            assertNotNull(((TextInputLayout) view(invite, "email_container")).getError());
            assertNull(next(invite, 1000));
        }
        assertNull(backend.activationCodeFor("fan@"));
        // The mixed-case address is stored and shown as the lower-case EMAIL, so the invitation
        // lowercases what the user types.
        type(invite, "email", "Fan@Example.com");
        click(invite, "send_invitation_code_button");
        Activity register = next(invite, 5000);
        assertEquals(RegisterActivity.class, register.getClass());
        assertNotNull(backend.activationCodeFor(EMAIL));
        assertEquals(EMAIL, ((TextView) view(register, "email_title")).getText().toString());
        // The invitation also saves the Cognito pool id from the backend's configuration.
        assertEquals(backend.cognitoPoolId, new ConfigurationManager(context).getCognito().getPoolId());
    }

    @Test
    public void job4HiddenEnvironmentSwitchNeedsThePin() {
        Activity invite = invitation();
        Spinner env = view(invite, "env_spinner");
        // Three taps on the title open the unlock dialog; the wrong pin "1234" keeps the
        // environment spinner hidden, the resource pin shows it.
        for (String pin : new String[]{"1234", context.getString(R.string.close_pincode)}) {
            for (int i = 0; i < 3; i++) {
                click(invite, "get_start_field");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.unlock_barcode_edit_text)).setText(pin);
            dialog.findViewById(R.id.warning_icon).performClick();
            AppRun.pump(300);
            assertFalse(dialog.isShowing());
            assertEquals(pin.equals("1234") ? View.GONE : View.VISIBLE, env.getVisibility());
        }
        // The configuration from public/config is saved before switching, so the switch starts
        // from the state a normal start leaves.
        new ConfigurationManager(context).saveConfiguration(
                ConfigurationResponse.fromJson(AppRun.http("GET", "public/config", null)));
        env.setSelection(6, false); // AT15, as a pick from the list (the listener runs on the next layout)
        AppRun.pump(500);
        assertEquals("AT15", new AppParamsManager(context).getEnvironment());
        assertEquals(context.getString(R.string.BASE_URL_AT15), EnvironmentConfig.getBaseUrl());
        // After the switch to AT15 no Cognito configuration is stored, while a session object
        // exists in the static store.
        assertNull(new ConfigurationManager(context).getCognito());
        assertNotNull(CognitoSessionStore.getSession());
        // the sign-up then runs against the chosen environment
        type(invite, "email", EMAIL);
        click(invite, "send_invitation_code_button");
        assertEquals(RegisterActivity.class, next(invite, 5000).getClass());
        env.setSelection(1, false); // back to INT15: the placeholder session goes (it is static, as on a device)
        AppRun.pump(500);
        assertNull(CognitoSessionStore.getSession());
    }

    @Test
    public void job4EnvironmentSwitchWorksAfterARotation() {
        ActivityController<SendInvitationActivity> rotated = Robolectric.buildActivity(SendInvitationActivity.class).setup();
        // recreate replaces the activity as a rotation does; the unlock and the spinner must still
        // work on the new instance.
        rotated.recreate();
        Activity invite = rotated.get();
        for (int i = 0; i < 3; i++) {
            click(invite, "get_start_field");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.unlock_barcode_edit_text)).setText(context.getString(R.string.close_pincode));
        dialog.findViewById(R.id.warning_icon).performClick();
        AppRun.pump(300);
        ((Spinner) view(invite, "env_spinner")).setSelection(1, false);
        AppRun.pump(500);
        assertEquals("INT15", new AppParamsManager(context).getEnvironment());
    }

    @Test
    public void job5WrongCodeIsRefusedThenTheRightOneRegistersANewUser() {
        Activity invite = invitation();
        type(invite, "email", EMAIL);
        click(invite, "send_invitation_code_button");
        Activity register = next(invite, 5000);
        // Picks a code that is surely wrong: "111111" if the real code happens to be "000000",
        // otherwise "000000".
        type(register, "activation_code", "000000".equals(backend.activationCodeFor(EMAIL)) ? "111111" : "000000");
        click(register, "register_button");
        AppRun.pump(2000);
        assertNull(next(register, 2000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.REGISTER_FAIL_ALERT_FIELDS_INVALID),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A refused code creates no wallet on the backend.
        assertNull(backend.walletFor(EMAIL));
        ShadowDialog.getLatestDialog().dismiss();

        type(register, "activation_code", backend.activationCodeFor(EMAIL));
        click(register, "register_button");
        Activity form = next(register, 8000);
        assertEquals(UpdateInfoActivity.class, form.getClass());
        CredentialStore store = new CredentialStore(context);
        // A successful registration stores the backend's wallet id, user id and the activation
        // code in the credential store.
        assertEquals(backend.walletFor(EMAIL), store.getUuid());
        assertEquals(backend.userIdFor(EMAIL), store.getUserId());
        assertEquals(backend.activationCodeFor(EMAIL), store.getPassword());
        // The stored ticket count, three, is the same number of ticket pushes the waiting tests
        // receive.
        assertEquals(3, new AppParamsManager(context).getNumberOfTickets());
    }

    @Test
    public void knownUserSigningUpAgainOnThisPhoneGoesHome() {
        assertEquals(UpdateInfoActivity.class, signUp(EMAIL).getClass());
        String wallet = backend.walletFor(EMAIL);
        // Signing up again with the same e-mail on this phone skips the form, goes to Home and
        // keeps the first wallet.
        assertEquals(HomeActivity.class, signUp(EMAIL).getClass());
        assertEquals(wallet, new CredentialStore(context).getUuid());
    }

    @Test
    public void invalidWalletOnANewPhoneReRegistersTheDevice() {
        AppRun.signedUpOnBackend(EMAIL, "other-phone"); // another phone of the same user, registered before this one
        String otherPhoneWallet = backend.walletFor(EMAIL);
        // Drains the pushes from the other phone's registration, so the check below sees only
        // those from this sign-up.
        backend.takePushes(EMAIL);
        assertEquals(HomeActivity.class, signUp(EMAIL).getClass());
        String wallet = new CredentialStore(context).getUuid();
        assertNotEquals(otherPhoneWallet, wallet);
        assertEquals(backend.walletFor(EMAIL), wallet);
        List<Map<String, String>> pushes = backend.takePushes(EMAIL);
        // The first new push carries BC007, the code that logs out the wallet it names.
        assertTrue(pushes.toString(), pushes.get(0).get("default").contains("BC007"));
    }

    @Test
    public void job6PersonalDetailsAreSentThenTheTicketsAreAwaited() {
        Activity form = signUp(EMAIL);
        fillForm(form);
        click(form, "register_button");
        Activity waiting = next(form, 8000);
        assertEquals(ProgressingTicketActivity.class, waiting.getClass());
        JsonObject details = detailsOnBackend(EMAIL);
        // The backend holds the typed "anna" and "muster" capitalised, and "79 123 45 67" with the
        // CH code as "+41791234567".
        assertEquals("Anna", details.get("firstname").getAsString());
        assertEquals("Muster", details.get("lastname").getAsString());
        assertEquals("Ms", details.get("title").getAsString());
        assertEquals("+41791234567", details.get("phonenumber").getAsString());
        assertEquals("1990-05-17", details.get("dateofbirth").getAsString());
        assertEquals("CH", details.get("nationality").getAsString());
        assertEquals("X1234567", details.get("idnumber").getAsString());
        assertTrue(details.get("acceptuefaemail").getAsBoolean());
        // fillForm ticks only accept_email_checkbox among the e-mail consents, so the other
        // consent stays false.
        assertFalse(details.get("acceptotherfaemail").getAsBoolean());
    }

    @Test
    public void refusedFormShowsTheMissingFieldAndSendsNothing() {
        Activity form = signUp(EMAIL);
        fillForm(form);
        // Only the last name is cleared after a complete form, so it is the single field that must
        // be reported.
        type(form, "last_name", "");
        click(form, "register_button");
        assertNotNull(((TextInputLayout) view(form, "last_name_container")).getError());
        assertNull(next(form, 3000));
        // No firstname on the backend proves the refused form sent no details.
        assertFalse(detailsOnBackend(EMAIL).has("firstname"));
    }

    @Test
    public void job7WaitingCountsTheTicketPushesThenOpensHome() {
        Activity form = signUp(EMAIL);
        fillForm(form);
        click(form, "register_button");
        Activity waiting = next(form, 8000);
        // The waiting screen starts at zero of the three tickets the backend announced.
        assertEquals("(0/3)", ((TextView) view(waiting, "progress_text")).getText().toString());
        FCMPushReceiverService service = Robolectric.setupService(FCMPushReceiverService.class);
        List<Map<String, String>> pushes = backend.takePushes(EMAIL);
        assertEquals(3, pushes.size());
        service.onMessageReceived(new RemoteMessage(pushes.get(0)));
        AppRun.pump(200);
        assertEquals("(1/3)", ((TextView) view(waiting, "progress_text")).getText().toString());
        // One ticket out of three must not leave the waiting screen.
        assertNull(next(waiting, 500));
        service.onMessageReceived(new RemoteMessage(pushes.get(1)));
        service.onMessageReceived(new RemoteMessage(pushes.get(2)));
        assertEquals(HomeActivity.class, next(waiting, 2000).getClass());
    }

    @Test
    public void job7WaitingEndsAfterItsTimeout() {
        Activity form = signUp(EMAIL);
        fillForm(form);
        click(form, "register_button");
        Activity waiting = next(form, 8000);
        assertEquals(ProgressingTicketActivity.class, waiting.getClass());
        // No screen within 50000 but Home within the next 15000, so the timeout falls between 50
        // and 65 seconds of waiting.
        assertNull(next(waiting, 50000));
        assertEquals(HomeActivity.class, next(waiting, 15000).getClass());
    }
}
