// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener (not servable here: a device SDK). The two callbacks the stand-in ProximityManager makes for a sighting.
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.List;

public interface EddystoneListener {
    void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace);

    void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace);
}
