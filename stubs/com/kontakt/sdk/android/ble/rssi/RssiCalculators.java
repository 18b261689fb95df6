// Stand-in for the Kontakt.io beacon SDK class com.kontakt.sdk.android.ble.rssi.RssiCalculators (not servable here: a device SDK). Only DEFAULT, the setting the app configures: the stand-in reports each sighting's RSSI as given.
package com.kontakt.sdk.android.ble.rssi;

public enum RssiCalculators {
    DEFAULT
}
