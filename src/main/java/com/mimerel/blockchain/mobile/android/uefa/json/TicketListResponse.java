/*
 * Maps a JSON body holding a status string and a tickets array of TicketResponse objects to this
 * type and back, using a new default Gson for each call.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketListResponse {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("tickets")
    private List<TicketResponse> tickets = null;

    /**
     * Null input returns null, but malformed JSON is not caught, so a JsonSyntaxException reaches
     * the caller.
     */
    public static TicketListResponse fromJson(String response) {
        if (response == null) {
            return null;

        }
        Gson gson = new Gson();
        return gson.fromJson(response, TicketListResponse.class);
    }

    public String getStatus() {
        return status;
    }

    public List<TicketResponse> getTickets() {
        return tickets;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTickets(List<TicketResponse> tickets) {
        this.tickets = tickets;
    }

    /**
     * Default Gson leaves out null fields, so a null tickets list writes no tickets key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
