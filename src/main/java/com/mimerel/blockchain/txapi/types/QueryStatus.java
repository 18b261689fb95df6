/*
 * Outcome of a query, which Gson reads and writes as success or failure.
 */
package com.mimerel.blockchain.txapi.types;

import com.google.gson.annotations.SerializedName;

public enum QueryStatus {

    @SerializedName("success") SUCCESS,
    @SerializedName("failure") FAILURE

}
