/*
 * Tests the launch screen's routing under Robolectric against the local backend and device that
 * AppRun prepares before each launch. With no registered user, launch must open the invitation
 * screen. A registered user must reach home when a newer version is only offered. When the minimum
 * version is raised, a blocking store dialog must appear instead. The last test checks the
 * credential store alone: a username written by one instance is read back by a new one, yet never
 * appears in plain text in the stored preferences.
 */
package com.mimerel.blockchain.mobile.android.uefa;

import static com.mimerel.blockchain.mobile.android.uefa.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.mimerel.blockchain.mobile.android.uefa.helpers.keystore.CredentialStore;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.register.SendInvitationActivity;
import com.mimerel.blockchain.mobile.android.uefa.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Jobs 1, 2 and 31: the start and its routing, the version gate, the credential store. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the splash and runs it through its whole setup lifecycle, so its start-up work has
     * begun before the caller waits for the next screen.
     */
    private static Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launcherWithNobodyRegisteredOpensTheInvitation() {
        AppRun.backend();
        AppRun.device();
        // With no user registered on this device, the first activity started from the splash must
        // be the invitation screen.
        assertEquals(SendInvitationActivity.class, next(launch(), 6000).getClass());
    }

    @Test
    public void launcherWithARegisteredUserOpensHomeEvenWhenAnUpgradeIsOffered() {
        // Only latestVersion is raised, so an upgrade is offered but not required, and routing
        // must still reach home.
        AppRun.backend().latestVersion = "2.0";
        AppRun.device();
        AppRun.registered("fan@example.com");
        assertEquals(HomeActivity.class, next(launch(), 6000).getClass());
    }

    @Test
    public void mustUpgradeBlocksTheAppWithTheStoreDialog() {
        BackendServer backend = AppRun.backend();
        // Raising minVersion to the same value as latestVersion makes the upgrade mandatory.
        backend.minVersion = "2.0";
        backend.latestVersion = "2.0";
        AppRun.device();
        AppRun.registered("fan@example.com");
        Activity splash = launch();
        // No next screen is expected: the mandatory upgrade keeps the user on the splash behind
        // the dialog.
        assertNull(next(splash, 6000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the started intent is read from the splash's shadow.
        AppRun.pump(100);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end with this app's own package id, so it opens this app's listing.
        assertTrue(store.getDataString().endsWith("id=" + splash.getPackageName()));
    }

    @Test
    public void credentialsAreKeptEncryptedAndReadBackByANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        new CredentialStore(context).setUsername("fan@example.com");
        assertEquals("fan@example.com", new CredentialStore(context).getUsername());
        // Dumps every value in the preferences file named here; the address must not appear in it,
        // which shows it is not kept as plain text.
        String stored = context.getSharedPreferences("KEYSTORE_PREF_NAME", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("fan@example.com"));
    }
}
