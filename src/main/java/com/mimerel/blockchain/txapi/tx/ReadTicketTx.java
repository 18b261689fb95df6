/*
 * Request to read one ticket, sent unsigned as READ_TICKET with the id in a TicketPayload.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.TicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public class ReadTicketTx extends AbstractTransaction<TicketPayload> {

    public ReadTicketTx(String ticketId) {
        super(ChaincodeFunction.READ_TICKET, null);
        // Whitespace around the id is kept here and removed only by getTicketId.
        this.payload = new TicketPayload(ticketId);
    }

}
