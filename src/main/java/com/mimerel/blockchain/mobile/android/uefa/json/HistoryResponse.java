/*
 * Maps one history entry: a recipient string and its list of tickets, each ticket parsed by Gson
 * as a TicketResponse. fromJson returns null on null or malformed input.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

import java.util.List;

public class HistoryResponse {
    @Expose
    @SerializedName("recipient")
    private String recipient;

    /**
     * The tickets list stays null when the JSON has no tickets key; an empty JSON array gives an
     * empty list instead.
     */
    @Expose
    @SerializedName("tickets")
    private List<TicketResponse> tickets = null;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the HistoryResponse
     */
    public static HistoryResponse fromJson(String json) {
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        HistoryResponse response;

        try {
            // A JSON null literal also yields null here.
            response = gson.fromJson(json, HistoryResponse.class);
        }
        catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(HistoryResponse.class, e, "Can not parse json: " + json);
            return null;
        }

        return response;
    }

    public String getRecipient() {
        return recipient;
    }

    public List<TicketResponse> getTickets() {
        return tickets;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setTickets(List<TicketResponse> tickets) {
        this.tickets = tickets;
    }
}
