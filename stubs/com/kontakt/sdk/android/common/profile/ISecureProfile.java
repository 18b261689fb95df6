// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.common.profile.ISecureProfile (not servable here: a device SDK). A sighted Kontakt secure-profile device: name, RSSI, model.
package com.kontakt.sdk.android.common.profile;

import com.kontakt.sdk.android.common.model.Model;

public interface ISecureProfile {
    String getName();

    int getRssi();

    Model getModel();
}
