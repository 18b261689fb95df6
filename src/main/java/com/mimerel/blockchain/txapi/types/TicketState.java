/*
 * Lifecycle states a ticket can carry, each written by Gson as its lowercase name, such as
 * VALIDATED as validated.
 */
package com.mimerel.blockchain.txapi.types;

import com.google.gson.annotations.SerializedName;

public enum TicketState {

    @SerializedName("valid") VALID,
    @SerializedName("invalid") INVALID,
    @SerializedName("validated") VALIDATED,
    @SerializedName("deleted") DELETED

}
