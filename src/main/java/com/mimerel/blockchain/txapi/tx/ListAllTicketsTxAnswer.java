/*
 * Answer to the list-all request, pairing the status with an array of tickets with owners.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.TicketWithOwner;
import com.mimerel.blockchain.txapi.types.QueryStatus;

public class ListAllTicketsTxAnswer extends AbstractTransactionAnswer {

    /**
     * Stored and returned as the very array passed in. A null array stays null and toString prints
     * it as null.
     */
    private final TicketWithOwner[] tickets;

    public ListAllTicketsTxAnswer(QueryStatus status, TicketWithOwner[] tickets) {
        super(status);
        this.tickets = tickets;
    }

    public TicketWithOwner[] getTickets() {
        return tickets;
    }
}
