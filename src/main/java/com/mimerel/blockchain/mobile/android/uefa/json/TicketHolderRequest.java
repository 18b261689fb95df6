package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.f;
import b.b.c.u;
import b.b.c.y.a_2;
import b.b.c.y.c_2;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class TicketHolderRequest {

    @a_2
    @c_2("ticketHolder")
    private TicketHolder ticketHolder;

    /**
     * Returns null for a null input, and also when parsing throws u; the failure is logged with
     * the full input text.
     */
    public static TicketHolderRequest fromJson(String response) {
        TicketHolderRequest ticketHolderRequest = null;
        if (response == null) {
            return null;
        }
        // A new f is built on every call, so no state is shared between calls.
        f gson = new f();
        try {
            ticketHolderRequest = gson.a(response, (Class<TicketHolderRequest>) TicketHolderRequest.class);
        } catch (u e) {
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
     * Serializes this object with a fresh f; a null ticketHolder is passed through as is.
     */
    public String toJson() {
        f gson = new f();
        return gson.a(this);
    }

}
