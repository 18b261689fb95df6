/*
 * Immutable base for ticket history events, holding an event type, a time string and up to two
 * user IDs; each subclass fixes its type and passes null for any user ID it lacks.
 */
package com.mimerel.blockchain.txapi.history;

import com.mimerel.blockchain.txapi.types.EventType;

public abstract class AbstractHistoryEvent {

    private final EventType event;
    private final String time;
    private final String userId1;
    private final String userId2;

    /**
     * Gson builds subclasses by reflection without running this constructor, so the fields then
     * take the JSON values with the same names.
     */
    public AbstractHistoryEvent(EventType event, String time, String userId1, String userId2) {
        this.event = event;
        this.time = time;
        this.userId1 = userId1;
        this.userId2 = userId2;
    }

    public EventType getEvent() {
        return event;
    }

    public String getTime() {
        return time;
    }

    public String getUserId1() {
        return userId1;
    }

    public String getUserId2() {
        return userId2;
    }
}
