/*
 * Wraps a NotificationResponse under the JSON key "aps", so parsing a payload of the form
 * {"aps":{...}} yields the inner notification through getAps. Parsing and writing follow the same
 * null-on-failure, default-Gson pattern as the inner class.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class NotificationWrapperResponse {

    /**
     * Null when the payload has no "aps" key.
     */
    @SerializedName("aps")
    private NotificationResponse mAps;

    public static NotificationWrapperResponse fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, NotificationWrapperResponse.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(NotificationWrapperResponse.class, e, "Can not parse json: " + jsonString);
            return null;
        }
    }

    public NotificationResponse getAps() {
        return mAps;
    }

    public void setAps(NotificationResponse aps) {
        this.mAps = aps;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
