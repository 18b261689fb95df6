// Stand-in for the Kontakt.io beacon SDK interface com.kontakt.sdk.android.common.profile.IEddystoneNamespace (not servable here: a device SDK). Only passed along to the Eddystone listener; the app reads nothing from it.
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneNamespace {
}
