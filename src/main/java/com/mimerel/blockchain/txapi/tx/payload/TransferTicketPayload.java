/*
 * Payload for a transfer, naming two users and one ticket; only the ticket id is trimmed.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public class TransferTicketPayload implements Payload {

    private final String userId1;
    private final String userId2;
    private final String ticketId;

    public TransferTicketPayload(String userId1, String userId2, String ticketId) {
        this.userId1 = userId1;
        this.userId2 = userId2;
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        // Trimmed on each call, while the stored field, which Gson serializes, keeps any
        // surrounding whitespace.
        return this.ticketId.trim();
    }

    public String getUserId1() {
        return userId1;
    }

    public String getUserId2() {
        return userId2;
    }
}
