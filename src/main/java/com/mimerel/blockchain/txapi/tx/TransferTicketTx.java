/*
 * Request to move a ticket between two users, built on the counter-carrying base so the caller's
 * counter is stored with it.
 */
package com.mimerel.blockchain.txapi.tx;

import com.mimerel.blockchain.txapi.tx.payload.TransferTicketPayload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public class TransferTicketTx extends AbstractExecuteTransaction<TransferTicketPayload> {

    public TransferTicketTx(String userId1, String userId2, String ticketId, long counter) {
        // Signature is null and the timestamp is left unset; setTimestamp can add it after
        // construction.
        super(ChaincodeFunction.TRANSFER_TICKET, counter, null);
        this.payload = new TransferTicketPayload(userId1, userId2, ticketId);
    }

}
