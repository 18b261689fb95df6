// Stand-in for the Kontakt.io beacon SDK class ProximityManagerFactory (not servable here: a device SDK).
// create(context) gives a stand-in ProximityManager; like the SDK it needs KontaktSDK.initialize first.
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

import com.kontakt.sdk.android.common.KontaktSDK;

public final class ProximityManagerFactory {
    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        if (!KontaktSDK.isInitialized()) {
            throw new IllegalStateException("KontaktSDK.initialize must be called before creating a ProximityManager");
        }
        return new ProximityManager();
    }
}
