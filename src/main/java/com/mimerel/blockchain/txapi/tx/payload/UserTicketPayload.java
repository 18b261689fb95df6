/*
 * Payload naming a user and a ticket. The ticket id is trimmed on each read, while the user id is
 * returned as stored.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public class UserTicketPayload implements Payload {

    private final String userId;

    private final String ticketId;

    public UserTicketPayload(String userId, String ticketId) {
        this.userId = userId;
        this.ticketId = ticketId;
    }


    public String getTicketId() {
        return this.ticketId.trim();
    }

    public String getUserId() {
        return this.userId;
    }
}
