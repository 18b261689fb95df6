// Stand-in for the Kontakt.io beacon SDK setting com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration (not servable here: a device SDK). Only the value the app configures; the stand-in keeps it in its configuration and does nothing else with it.
package com.kontakt.sdk.android.ble.configuration;

public enum ActivityCheckConfiguration {
    DISABLED
}
