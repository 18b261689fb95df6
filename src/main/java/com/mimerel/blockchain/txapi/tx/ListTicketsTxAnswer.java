/*
 * Answer to the per-user ticket list: the status plus an array of TicketData rather than
 * TicketWithOwner.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.TicketData;
import com.mimerel.blockchain.txapi.types.QueryStatus;

public class ListTicketsTxAnswer extends AbstractTransactionAnswer {

    /**
     * The same array the caller passed in; no copy is made.
     */
    private final TicketData[] tickets;


    public ListTicketsTxAnswer(QueryStatus status, TicketData[] tickets) {
        super(status);
        this.tickets = tickets;
    }

    public TicketData[] getTickets() {
        return tickets;
    }


}
