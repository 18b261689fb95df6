/*
 * Result of a registration call read from JSON: a ticket count, a user id and a uuid. fromJson
 * returns null for null input or malformed JSON after logging the raw text. toJson writes it back
 * with a default Gson, and toString prints only the uuid.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class RegisterResponse {

    /**
     * Because this is a primitive int, a missing or null "numberOfTickets" leaves it at 0. That
     * cannot be told apart from a real count of zero.
     */
    @SerializedName("numberOfTickets")
    private int mNumberOfTickets;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("uuid")
    private String mUuid;

    public static RegisterResponse fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, RegisterResponse.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(RegisterResponse.class, e, "Can not parse json: " + jsonString);
            return null;
        }
    }

    public int getNumberOfTickets() {
        return mNumberOfTickets;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setNumberOfTickets(int numberOfTickets) {
        this.mNumberOfTickets = numberOfTickets;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Only the uuid appears, so logging this object prints neither the user id nor the ticket
        // count.
        return "RegisterResponse[uuid=" + mUuid + "]";
    }
}
