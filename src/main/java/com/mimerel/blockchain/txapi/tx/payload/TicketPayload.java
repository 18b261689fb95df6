/*
 * Payload holding a single ticket id.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public class TicketPayload implements Payload {

    private final String ticketId;

    public TicketPayload(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        // Trims on every read, not at construction; a null id throws NullPointerException here.
        return this.ticketId.trim();
    }
}
