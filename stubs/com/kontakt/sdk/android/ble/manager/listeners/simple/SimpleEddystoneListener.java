// Stand-in for the Kontakt.io beacon SDK class com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener (not servable here: a device SDK). An EddystoneListener whose callbacks do nothing until overridden.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

import java.util.List;

public abstract class SimpleEddystoneListener implements EddystoneListener {
    @Override
    public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
    }

    @Override
    public void onEddystonesUpdated(List<IEddystoneDevice> eddystones, IEddystoneNamespace namespace) {
    }
}
