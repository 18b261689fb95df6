/*
 * Wraps the GENERATE_TICKET chaincode call with an issue payload.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.IssueTicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;
import com.mimerel.blockchain.txapi.types.TicketState;

/**
 * Creates a valid ticket owned by one user; sent unsigned.
 */
public class IssueTicketTx extends AbstractExecuteTransaction<IssueTicketPayload> {

    public IssueTicketTx(String userId, String ticketId, String serializedTicketInfo) {
        super(ChaincodeFunction.GENERATE_TICKET, null);
        // The state is fixed to VALID here, so callers cannot choose it; only owner, ticket id and
        // serialized info vary.
        this.payload = new IssueTicketPayload(userId, ticketId, TicketState.VALID, serializedTicketInfo);
    }

}
