/*
 * Models the body of a notification: alert text, a code, "from" and "to" values, and the phone,
 * ticket, user and wallet identifiers it carries. fromJson parses a JSON string into it, returning
 * null on null input or on a syntax error after logging the text. toJson writes it back with a
 * default Gson. NotificationWrapperResponse nests one of these under the "aps" key.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class NotificationResponse {

    @SerializedName("alert")
    private String mAlert;
    @SerializedName("code")
    private String mCode;
    @SerializedName("from")
    private String mFrom;
    @SerializedName("phoneNumber")
    private String mPhoneNumber;
    @SerializedName("ticketId")
    private String mTicketId;
    @SerializedName("to")
    private String mTo;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("walletId")
    private String mWalletId;

    /**
     * Callers get null both for a null argument and for malformed JSON, and the return value alone
     * cannot tell the two cases apart.
     */
    public static NotificationResponse fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, NotificationResponse.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(NotificationResponse.class, e, "Can not parse json: " + jsonString);
            return null;
        }
    }

    public String getAlert() {
        return mAlert;
    }

    public String getCode() {
        return mCode;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public String getTo() {
        return mTo;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getWalletId() {
        return mWalletId;
    }

    public void setAlert(String alert) {
        this.mAlert = alert;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setTicketId(String ticketId) {
        this.mTicketId = ticketId;
    }

    public void setTo(String to) {
        this.mTo = to;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setWalletId(String walletId) {
        this.mWalletId = walletId;
    }

    public String toJson() {
        // Null fields are left out of the output, so a notification with only the alert set
        // serializes as {"alert":"..."}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
