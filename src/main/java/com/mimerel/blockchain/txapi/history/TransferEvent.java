/*
 * History event for a ticket transfer, which sets both userId1 and userId2 along with the time.
 */
package com.mimerel.blockchain.txapi.history;

import com.mimerel.blockchain.txapi.types.EventType;

public class TransferEvent extends AbstractHistoryEvent {

    public TransferEvent(String time, String userId1, String userId2) {
        super(EventType.TRANSFER, time, userId1, userId2);
    }
}
