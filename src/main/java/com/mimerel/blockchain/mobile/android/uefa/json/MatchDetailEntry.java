/*
 * Holds one label and value pair of match detail text and converts it to and from JSON with Gson.
 * fromJson returns null for null input or malformed JSON after logging the error with the raw
 * text, so callers must check for null. toJson writes the current fields back out.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class MatchDetailEntry {

    @Expose
    @SerializedName("entryLabel")
    private String entryLabel;

    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Only JsonSyntaxException is caught, so any other exception from Gson reaches the caller.
     */
    public static  MatchDetailEntry fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, MatchDetailEntry.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(TicketListResponse.class, e, "Can not parse json: " + jsonString);
            return null;
        }
    }

    public String getEntryLabel() {
        return entryLabel;
    }

    public String getValue() {
        return value;
    }

    public void setEntryLabel(String entryLabel) {
        this.entryLabel = entryLabel;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toJson() {
        // A default Gson ignores @Expose and leaves out null fields, so an entry with no value
        // serializes as just {"entryLabel":"..."}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
