/*
 * Payload for issuing a ticket to a user. The constructor takes the ticket id, state and details
 * separately and bundles them into one TicketData beside the user id.
 */
package com.mimerel.blockchain.txapi.tx.payload;

import com.mimerel.blockchain.txapi.TicketData;
import com.mimerel.blockchain.txapi.types.TicketState;

public class IssueTicketPayload implements Payload {

    private final String userId;

    /**
     * Built in the constructor, so the JSON nests ticket id, state and details under this field.
     */
    private final TicketData ticketData;

    public IssueTicketPayload(String userId, String ticketId, TicketState state, String details) {
        this.userId = userId;
        this.ticketData = new TicketData(ticketId, state, details);
    }

    public TicketData getTicketData() {
        return ticketData;
    }


    public String getUserId() {
        return userId;
    }
}
