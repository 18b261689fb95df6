/*
 * History event for a ticket's validation; like DeleteEvent, it carries only a time.
 */
package com.mimerel.blockchain.txapi.history;

import com.mimerel.blockchain.txapi.types.EventType;

public class ValidateEvent extends AbstractHistoryEvent {

    public ValidateEvent(String time) {
        super(EventType.VALIDATE, time, null, null);
    }
}
