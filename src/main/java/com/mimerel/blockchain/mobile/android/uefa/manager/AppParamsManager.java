/*
 * Wraps one private SharedPreferences file of app settings in typed getters and setters, with one
 * key per setting. Each setter opens an editor, writes a single key and calls apply, so getters
 * see the new value at once while the disk write happens in the background. Getters never fail on
 * a missing key and return a fixed default instead: 0 for the ticket count, null for the strings,
 * true for the two tutorial flags and false for the other flags.
 */
package com.mimerel.blockchain.mobile.android.uefa.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class AppParamsManager {

    /**
     * All keys live in the one preferences file named here, so every instance of this manager in
     * the app reads and writes the same values.
     */
    private final SharedPreferences prefs;

    public AppParamsManager(Context context) {
        this.prefs = context.getSharedPreferences("PARAMS_PREF_NAME", Context.MODE_PRIVATE);
        AppLogger.logInfo(AppParamsManager.class, "Loading AppParamsManager");
    }

    /**
     * apply returns without waiting for the disk write, but a later getNumberOfTickets call still
     * sees the value because the in-memory map is updated first.
     */
    public void setNumberOfTickets(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PARAM_NUMBER_OF_TICKETS", value);
        editor.apply();
    }

    public void setFirstTimeRegister(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAMS_FIRST_TIME_REGISTER", value);
        editor.apply();
    }

    public int getNumberOfTickets() {
        // Returns 0 until the first setNumberOfTickets call.
        return prefs.getInt("PARAM_NUMBER_OF_TICKETS", 0);
    }

    public void setSnsToken(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PARAM_SNS_TOKEN", value);
        editor.apply();
    }

    public String getSnsToken() {
        // Null means no token has been stored yet.
        return prefs.getString("PARAM_SNS_TOKEN", null);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isContactPermissionPopupDenied() {
        return prefs.getBoolean("PARAM_CONTACT_PERMISSION_POPUP_DENIED", false);
    }

    public boolean isFirstTimeRegister() {
        return prefs.getBoolean("PARAMS_FIRST_TIME_REGISTER", false);
    }

    public boolean isTutorialMatchDisplay() {
        // Defaults to true, so the match tutorial is shown until setTutorialMatchDisplay(false) is
        // called.
        return prefs.getBoolean("PARAM_TUTORIAL_MATCH_DISPLAY", true);
    }

    public boolean isTutorialTicketDisplay() {
        // Has the same default as the match tutorial flag: true until set.
        return prefs.getBoolean("PARAM_TUTORIAL_TICKET_DISPLAY", true);
    }

    public boolean isWakeAppFirstTime() {
        // Unlike the tutorial flags, this one defaults to false, so a fresh install reports false
        // before setWakeAppFirstTime runs.
        return prefs.getBoolean("PARAM_WAKE_APP_FIRST_TIME", false);
    }

    public boolean isRemindBluetooth() {
        return prefs.getBoolean("PARAM_REMIND_BLUETOOTH", false);
    }

    public void setNotificationTime(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PARAM_NOTIFICATION_TIME", value);
        editor.apply();
    }

    public void setTutorialTicketDisplay(boolean display) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAM_TUTORIAL_TICKET_DISPLAY", display);
        editor.apply();
    }

    public void setWakeAppFirstTime(boolean firstTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAM_WAKE_APP_FIRST_TIME", firstTime);
        editor.apply();
    }

    /**
     * The stored value is the "denied" flag; passing true marks the popup as denied.
     */
    public void setContactPermissionPopupDenied(boolean denied) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAM_CONTACT_PERMISSION_POPUP_DENIED", denied);
        editor.apply();
    }

    public void setEnvironment(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PARAM_ENVIRONMENT", value);
        editor.apply();
    }

    public void setTutorialMatchDisplay(boolean display) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAM_TUTORIAL_MATCH_DISPLAY", display);
        editor.apply();
    }

    public void setRemindBluetooth(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PARAM_REMIND_BLUETOOTH", value);
        editor.apply();
    }

    public String getEnvironment() {
        // Null until setEnvironment stores a value, so callers must handle the unset case.
        return prefs.getString("PARAM_ENVIRONMENT", null);
    }

    public String getNotificationTime() {
        return prefs.getString("PARAM_NOTIFICATION_TIME", null);
    }

    public String getAppVersion() {
        return prefs.getString("PARAM_APP_VERSION", null);
    }

    public void setAppVersion(final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PARAM_APP_VERSION", value);
        editor.apply();
    }

    /**
     * Defaults to false, so logs are sent until switched off.
     */
    public boolean isLogDisabled() {
        return prefs.getBoolean("PARAM_LOG_DISABLED", false);
    }
}
