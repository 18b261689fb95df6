/*
 * Answer to a single-ticket read, carrying the status and the ticket with its owner.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.TicketWithOwner;
import com.mimerel.blockchain.txapi.types.QueryStatus;

public class ReadTicketTxAnswer extends AbstractTransactionAnswer {

    /**
     * Nothing stops this being null. The base toString then prints it as an explicit null because
     * it serializes nulls.
     */
    private final TicketWithOwner ticket;

    public ReadTicketTxAnswer(QueryStatus status, TicketWithOwner ticket) {
        super(status);
        this.ticket = ticket;
    }

    public TicketWithOwner getTicket() {
        return ticket;
    }
}
