package com.mimerel.blockchain.txapi;

/**
 * Pairs a ticket with the user ID of its owner, as returned by a read-ticket answer.
 */
public class TicketWithOwner {

    private final String owner;
    private final TicketData ticketData;

    public TicketWithOwner(String owner, TicketData ticketData) {
        this.owner = owner;
        this.ticketData = ticketData;
    }

    /**
     * Returns the user ID of user owning the ticket.
     * @return the user ID of user owning the ticket
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Returns the ticket.
     * @return the ticket
     */
    public TicketData getTicketData() {
        return ticketData;
    }
}
