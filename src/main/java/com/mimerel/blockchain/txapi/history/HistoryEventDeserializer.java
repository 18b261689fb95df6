package com.mimerel.blockchain.txapi.history;

import b.b.c.j;
import b.b.c.k;
import b.b.c.l;
import b.b.c.p;

import java.lang.reflect.Type;

/**
 * Deserialize <code>AbstractHistoryEvent</code> entity from JSON format.
 */
@SuppressWarnings("rawtypes")
public class HistoryEventDeserializer implements k<AbstractHistoryEvent> {

    @Override
    public AbstractHistoryEvent deserialize(l json, Type typeOfT, j context) throws p {
        // Dispatches on the lowercase "event" field; a missing field throws before any match is
        // tried.
        String eventType = json.e().a("event").g();
        if ("create".equals(eventType)) {
            return context.a(json, CreateEvent.class);
        } else if ("transfer".equals(eventType)) {
            return context.a(json, TransferEvent.class);
        } else if ("delete".equals(eventType)) {
            return context.a(json, DeleteEvent.class);
        } else if ("validate".equals(eventType)) {
            return context.a(json, ValidateEvent.class);
        }
        // An unknown event value stops the whole history parse rather than skipping the entry.
        throw new IllegalStateException("Unknown event to deserialize: " + eventType);
    }

}
