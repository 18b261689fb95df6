/*
 * Lets Gson read history events into their concrete classes. It reads the "event" string of each
 * JSON object and maps create, transfer, delete and validate to the matching subclass.
 */
package com.mimerel.blockchain.txapi.history;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserialize <code>AbstractHistoryEvent</code> entity from JSON format.
 */
@SuppressWarnings("rawtypes")
public class HistoryEventDeserializer implements JsonDeserializer<AbstractHistoryEvent> {

    @Override
    public AbstractHistoryEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String eventType = json.getAsJsonObject().get("event").getAsString();
        if ("create".equals(eventType)) {
            // Asking for the concrete class keeps Gson from calling this adapter again, since
            // TxApiHelper registers it only for AbstractHistoryEvent.
            return context.deserialize(json, CreateEvent.class);
        } else if ("transfer".equals(eventType)) {
            return context.deserialize(json, TransferEvent.class);
        } else if ("delete".equals(eventType)) {
            return context.deserialize(json, DeleteEvent.class);
        } else if ("validate".equals(eventType)) {
            return context.deserialize(json, ValidateEvent.class);
        }
        // Any other value, such as "Create" with different case, stops deserialization with an
        // IllegalStateException.
        throw new IllegalStateException("Unknown event to deserialize: " + eventType);
    }

}
