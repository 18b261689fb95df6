// Stand-in for the Kontakt.io beacon SDK class com.kontakt.sdk.android.common.KontaktSDK (not servable here: a device SDK). initialize(apiKey) must come before ProximityManagerFactory.create; the key is not used, as nothing is fetched from Kontakt's cloud.
package com.kontakt.sdk.android.common;

public final class KontaktSDK {
    private static boolean initialized;

    private KontaktSDK() {
    }

    public static synchronized void initialize(String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
