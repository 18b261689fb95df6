// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.ble.connection.OnServiceReadyListener (not servable here: a device SDK). Called by ProximityManager.connect once the scanning service is ready.
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {
    void onServiceReady();
}
