package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.f;
import b.b.c.y.a_2;
import b.b.c.y.c_2;

import java.util.List;

/**
 * Top-level reply holding a status string and the list of tickets.
 */
public class TicketListResponse {

    @a_2
    @c_2("status")
    private String status;
    @a_2
    @c_2("tickets")
    private List<TicketResponse> tickets = null;

    /**
     * Returns null only for a null input; unlike TicketHolderRequest, a parse error is not caught
     * here and reaches the caller.
     */
    public static TicketListResponse fromJson(String response) {
        if (response == null) {
            return null;

        }
        f gson = new f();
        return gson.a(response, TicketListResponse.class);
    }

    public String getStatus() {
        return status;
    }

    /**
     * May be null: the field starts as null and stays so unless set.
     */
    public List<TicketResponse> getTickets() {
        return tickets;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTickets(List<TicketResponse> tickets) {
        this.tickets = tickets;
    }

    public String toJson() {
        f gson = new f();
        return gson.a(this);
    }

}
