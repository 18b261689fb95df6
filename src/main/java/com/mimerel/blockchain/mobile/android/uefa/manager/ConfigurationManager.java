/*
 * The three getters work the same way and are independent of each other, so reading one part never
 * parses the others. Writes go through apply and the caches are dropped straight after, so a
 * getter called right after saveConfiguration parses the new text from the in-memory preferences.
 */
package com.mimerel.blockchain.mobile.android.uefa.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.json.AppConfig;
import com.mimerel.blockchain.mobile.android.uefa.json.Bluetooth;
import com.mimerel.blockchain.mobile.android.uefa.json.Cognito;
import com.mimerel.blockchain.mobile.android.uefa.json.ConfigurationResponse;

/**
 * Stores the server configuration as three JSON strings and caches each parsed object in memory
 * until the next save or clear.
 */
public class ConfigurationManager {

    private final SharedPreferences prefs;
    /**
     * Null means not parsed yet, and the same rule holds for the other two cached fields.
     */
    private AppConfig cachedAppConfig = null;
    private Cognito cachedCognito = null;
    private Bluetooth cachedBluetooth = null;

    public ConfigurationManager(final Context context) {
        prefs = context.getSharedPreferences("CONFIG_PREF_NAME", Context.MODE_PRIVATE);
        AppLogger.logInfo(ConfigurationManager.class, "Loading ConfigurationManager");
    }

    public void saveConfiguration(final ConfigurationResponse configurationResponse) {
        final SharedPreferences.Editor editor = prefs.edit();
        // All three parts of the response must be present, since toJson is called on each before
        // anything is written.
        editor.putString("SAVED_APP_CONFIG", configurationResponse.getAppConfig().toJson());
        editor.putString("SAVED_COGNITO", configurationResponse.getCognito().toJson());
        editor.putString("SAVED_BLUETOOTH", configurationResponse.getBluetooth().toJson());
        editor.apply();

        // Dropping the caches makes the next getter calls parse the new strings instead of
        // returning the old objects.
        cachedAppConfig = null;
        cachedCognito = null;
        cachedBluetooth = null;
    }

    public AppConfig getAppConfig() {
        if (cachedAppConfig != null) {
            return cachedAppConfig;
        }

        // With no stored value, fromJson receives an empty string. Its result is only reused if
        // non-null, because the check above treats null as not parsed, so a null result is parsed
        // again on every call.
        cachedAppConfig = AppConfig.fromJson(prefs.getString("SAVED_APP_CONFIG", ""));
        return cachedAppConfig;
    }

    public Bluetooth getBluetooth() {
        if (cachedBluetooth != null) {
            return cachedBluetooth;
        }

        cachedBluetooth = Bluetooth.fromJson(prefs.getString("SAVED_BLUETOOTH", ""));
        return cachedBluetooth;
    }

    public Cognito getCognito() {
        if (cachedCognito != null) {
            return cachedCognito;
        }

        cachedCognito = Cognito.fromJson(prefs.getString("SAVED_COGNITO", ""));
        return cachedCognito;
    }

    //clear configuration
    public void clearConfiguration() {
        final SharedPreferences.Editor editor = prefs.edit();
        // Putting null removes the keys; the in-memory caches are cleared with them, as on save.
        editor.putString("SAVED_APP_CONFIG", null);
        editor.putString("SAVED_COGNITO", null);
        editor.putString("SAVED_BLUETOOTH", null);
        editor.apply();
        cachedAppConfig = null;
        cachedCognito = null;
        cachedBluetooth = null;
    }
}
