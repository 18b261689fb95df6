// Stand-in for the Kontakt.io beacon SDK class com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleSecureProfileListener (not servable here: a device SDK). A SecureProfileListener whose callbacks do nothing until overridden.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.manager.listeners.SecureProfileListener;
import com.kontakt.sdk.android.common.profile.ISecureProfile;

import java.util.List;

public abstract class SimpleSecureProfileListener implements SecureProfileListener {
    @Override
    public void onProfileDiscovered(ISecureProfile profile) {
    }

    @Override
    public void onProfilesUpdated(List<ISecureProfile> profiles) {
    }
}
