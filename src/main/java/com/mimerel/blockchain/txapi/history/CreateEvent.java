/*
 * History event for a ticket's creation, with userId1 left null and only userId2 set.
 */
package com.mimerel.blockchain.txapi.history;

import com.mimerel.blockchain.txapi.types.EventType;

public class CreateEvent extends AbstractHistoryEvent {

    public CreateEvent(String time, String userId2) {
        super(EventType.CREATE, time, null, userId2);
    }
}
