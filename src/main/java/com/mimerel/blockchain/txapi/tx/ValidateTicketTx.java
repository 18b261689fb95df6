package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.TicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

/**
 * Marks one ticket as validated on the ledger; sent unsigned.
 */
public class ValidateTicketTx extends AbstractExecuteTransaction<TicketPayload> {

    public ValidateTicketTx(String ticketId) {
        super(ChaincodeFunction.VALIDATE_TICKET, null);
        // Only the chaincode function differs from DeleteTicketTx; both carry just the ticket id.
        this.payload = new TicketPayload(ticketId);
    }

}
