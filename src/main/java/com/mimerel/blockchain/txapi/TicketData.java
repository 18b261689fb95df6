package com.mimerel.blockchain.txapi;

import com.mimerel.blockchain.txapi.types.TicketState;

/**
 * Ticket record as carried in transaction answers; only the state can change after construction.
 */
public class TicketData {

    private final String ticketId;
    private TicketState ticketState;
    private final String ticketInfo;

    public TicketData(String ticketId, TicketState ticketState, String ticketInfo) {
        this.ticketId = ticketId;
        this.ticketState = ticketState;
        this.ticketInfo = ticketInfo;
    }

    /**
     * Returns the ticket ID.
     * @return the ticket ID
     */
    public String getTicketId() {
        // The ID is trimmed on every read, so stored whitespace never reaches callers; a null ID
        // throws here.
        return ticketId.trim();
    }

    /**
     * Returns the ticket serialized info.
     * @return the ticket serialized info
     */
    public String getTicketInfo() {
        return ticketInfo;
    }

    /**
     * Returns the ticket state.
     * @return the ticket state
     */
    public TicketState getTicketState() {
        return ticketState;
    }

    /**
     * Sets the ticket state.
     * @param ticketState the ticket state
     */
    public void setTicketState(TicketState ticketState) {
        this.ticketState = ticketState;
    }
}
