/*
 * Request to list every ticket, sent unsigned as LIST_ALL_TICKETS.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.EmptyPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public class ListAllTicketsTx extends AbstractTransaction<EmptyPayload> {

    public ListAllTicketsTx() {
        super(ChaincodeFunction.LIST_ALL_TICKETS, null);
        // An empty object rather than null, so the payload prints as {} in the JSON.
        this.payload = new EmptyPayload();
    }

}
