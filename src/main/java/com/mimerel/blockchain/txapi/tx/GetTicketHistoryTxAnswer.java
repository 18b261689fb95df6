/*
 * Answer to a history request: the status, the ticket id that was asked about, and the list of
 * history events in the order the caller supplied.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.history.AbstractHistoryEvent;
import com.mimerel.blockchain.txapi.types.QueryStatus;

import java.util.List;

public class GetTicketHistoryTxAnswer extends AbstractTransactionAnswer {

    private final String ticketId;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through
     * getTicketHistory.
     */
    private final List<AbstractHistoryEvent> ticketHistory;

    public GetTicketHistoryTxAnswer(QueryStatus status, String ticketId, List<AbstractHistoryEvent> ticketHistory) {
        super(status);
        this.ticketId = ticketId;
        this.ticketHistory = ticketHistory;
    }

    public List<AbstractHistoryEvent> getTicketHistory() {
        return ticketHistory;
    }

    public String getTicketId() {
        return ticketId;
    }
}
