/*
 * Builds a history request for one ticket: unsigned, function GET_TICKET_HISTORY, with the ticket
 * id in a TicketPayload.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.TicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public class GetTicketHistoryTx extends AbstractTransaction<TicketPayload> {

    public GetTicketHistoryTx(String ticketId) {
        super(ChaincodeFunction.GET_TICKET_HISTORY, null);
        // The id is stored as given, and trimming happens only when getTicketId reads it.
        this.payload = new TicketPayload(ticketId);
    }
}
