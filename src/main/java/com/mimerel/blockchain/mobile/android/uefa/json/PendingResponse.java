/*
 * One pending transfer as read from JSON, with the recipient under "recipient" and the ticket
 * under "ticket". Either may be null when its key is missing, and the setters store the given
 * objects without copying.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PendingResponse {

    @Expose
    @SerializedName("recipient")
    private RecipientResponse recipient;

    @Expose
    @SerializedName("ticket")
    private TicketResponse ticket;

    public RecipientResponse getRecipient() {
        return recipient;
    }

    public TicketResponse getTicket() {
        return ticket;
    }

    public void setRecipient(RecipientResponse recipient) {
        this.recipient = recipient;
    }

    public void setTicket(TicketResponse ticketResponse) {
        this.ticket = ticketResponse;
    }
}
