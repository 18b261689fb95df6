// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener (not servable here: a device SDK). The two callbacks the stand-in ProximityManager makes for a secure-profile sighting.
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.ISecureProfile;

import java.util.List;

public interface SecureProfileListener {
    void onProfileDiscovered(ISecureProfile profile);

    void onProfilesUpdated(List<ISecureProfile> profiles);
}
