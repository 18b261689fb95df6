/*
 * Kinds of ticket history event, which Gson writes in lowercase, such as TRANSFER as transfer.
 */
package com.mimerel.blockchain.txapi.types;

import com.google.gson.annotations.SerializedName;

public enum EventType {

    @SerializedName("create") CREATE,
    @SerializedName("transfer") TRANSFER,
    @SerializedName("validate") VALIDATE,
    @SerializedName("delete") DELETE

}
