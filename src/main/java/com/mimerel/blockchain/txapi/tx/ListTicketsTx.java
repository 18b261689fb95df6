/*
 * Request for one user's tickets, sent as LIST_TICKETS, whose chaincode name is getTicketsOfUser.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.UserPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public class ListTicketsTx extends AbstractTransaction<UserPayload> {

    public ListTicketsTx(String userId) {
        super(ChaincodeFunction.LIST_TICKETS, null);
        // Unlike TicketPayload, UserPayload returns the id untrimmed.
        this.payload = new UserPayload(userId);
    }
}
