/*
 * Wraps a list of history entries parsed from JSON. fromJson returns null on null input or on any
 * exception while parsing.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

import java.util.List;

public class HistoryListResponse {
    /**
     * Gson replaces this initial null only when the key is present, so getHistory returns null for
     * a reply without history.
     */
    @Expose
    @SerializedName("history")
    private List<HistoryResponse> history = null;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the HistoryListResponse
     */
    public static HistoryListResponse fromJson(String json) {
        if(json == null) {
            return null;
        }

        HistoryListResponse response;

        try {
            // Each list element is built straight from HistoryResponse's annotated fields;
            // HistoryResponse.fromJson is not called.
            Gson gson = new Gson();
            response = gson.fromJson(json, HistoryListResponse.class);
        }
        catch (Exception e) {
            // Reached for any Exception, not only syntax errors, so every parsing failure ends as
            // a logged null.
            AppLogger.logErrorWithCause(HistoryListResponse.class, e, "Can not parse json: " + json);
            return null;
        }

        return response;
    }

    public List<HistoryResponse> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryResponse> history) {
        this.history = history;
    }

    // Return the JSON representation of the object.
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
