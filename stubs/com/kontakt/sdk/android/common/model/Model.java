// Stand-in for the Kontakt.io beacon SDK enum com.kontakt.sdk.android.common.model.Model (not servable here: a device SDK). Only the two device models the app tells apart (gate = Beacon Pro, steward card = Card Beacon 2).
package com.kontakt.sdk.android.common.model;

public enum Model {
    BEACON_PRO, CARD_BEACON_2
}
