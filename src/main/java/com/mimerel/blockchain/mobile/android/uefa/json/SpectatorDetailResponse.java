/*
 * Wraps a SpectatorResponse under the JSON key "spectatorDetail", mirroring SpectatorDetailRequest
 * but with the response type inside. fromJson and toJson create a fresh default Gson on each call.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class SpectatorDetailResponse {

    /**
     * This stays null when the parsed JSON has no "spectatorDetail" key, even though fromJson
     * itself succeeded. A non-null result therefore does not guarantee a non-null detail.
     */
    @Expose
    @SerializedName("spectatorDetail")
    private SpectatorResponse spectatorDetail;

    /**
     * Null input or a syntax error gives null.
     */
    public static SpectatorDetailResponse fromJson(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonString, SpectatorDetailResponse.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(SpectatorDetailResponse.class, e, "Can not parse to json: " + jsonString);
            return null;
        }
    }

    public SpectatorResponse getSpectatorDetail() {
        return spectatorDetail;
    }

    public void setSpectatorDetail(SpectatorResponse spectatorDetail) {
        this.spectatorDetail = spectatorDetail;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
