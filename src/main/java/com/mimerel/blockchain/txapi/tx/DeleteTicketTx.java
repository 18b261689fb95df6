package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.TicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

/**
 * Marks one ticket as deleted on the ledger; sent unsigned.
 */
public class DeleteTicketTx extends AbstractExecuteTransaction<TicketPayload> {

    public DeleteTicketTx(String ticketId) {
        // The null passed to the base class is the reason the transaction goes unsigned.
        super(ChaincodeFunction.DELETE_TICKET, null);
        // The payload is set after the super call, so the base constructor runs without it.
        this.payload = new TicketPayload(ticketId);
    }

}
