/*
 * Wraps a SpectatorRequest under the JSON key "spectatorDetail". toJson produces that shape with a
 * default Gson. fromJson reads the same shape back, returning null for null input or malformed
 * text after logging it.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class SpectatorDetailRequest {

    @Expose
    @SerializedName("spectatorDetail")
    private SpectatorRequest spectatorDetail;

    public static SpectatorDetailRequest fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, SpectatorDetailRequest.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(SpectatorDetailRequest.class, e, "Can not parse to json: " + jsonString);
            return null;
        }
    }

    public SpectatorRequest getSpectatorDetail() {
        return spectatorDetail;
    }

    public void setSpectatorDetail(SpectatorRequest spectatorDetail) {
        this.spectatorDetail = spectatorDetail;
    }

    public String toJson() {
        // A default Gson drops null fields, so with no spectator detail set this writes {}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
