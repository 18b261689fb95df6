// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.common.profile.IEddystoneDevice (not servable here: a device SDK). A sighted Eddystone-UID frame: namespace and instance id (hex), device name, RSSI.
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneDevice {
    String getNamespace();

    String getInstanceId();

    String getName();

    int getRssi();
}
