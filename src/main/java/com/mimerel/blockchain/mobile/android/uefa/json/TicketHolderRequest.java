package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class TicketHolderRequest {

    @Expose
    @SerializedName("ticketHolder")
    private TicketHolder ticketHolder;

    /**
     * Returns null for a null input, and also when parsing throws JsonSyntaxException; the failure is logged with
     * the full input text.
     */
    public static TicketHolderRequest fromJson(String response) {
        TicketHolderRequest ticketHolderRequest = null;
        if (response == null) {
            return null;
        }
        // A new Gson is built on every call, so no state is shared between calls.
        Gson gson = new Gson();
        try {
            ticketHolderRequest = gson.fromJson(response, TicketHolderRequest.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(TicketHolderRequest.class, e, "Can not parse to json: " + response);
        }
        return ticketHolderRequest;
    }

    /**
     * Null when the request was parsed without a ticketHolder entry or was never set.
     */
    public TicketHolder getTicketHolder() {
        return ticketHolder;
    }

    public void setTicketHolder(TicketHolder ticketHolder) {
        this.ticketHolder = ticketHolder;
    }

    /**
     * Serializes this object with a fresh Gson; a null ticketHolder is passed through as is.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
