/*
 * History event for a ticket's deletion; it carries only a time, and both user IDs are null.
 */
package com.mimerel.blockchain.txapi.history;

import com.mimerel.blockchain.txapi.types.EventType;

public class DeleteEvent extends AbstractHistoryEvent {

    public DeleteEvent(String time) {
        super(EventType.DELETE, time, null, null);
    }
}
