/*
 * Reads a version check reply holding one status string. fromJson returns null for null input or
 * malformed JSON, and otherwise returns the parsed object.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * { status: '' }
 */
public class CheckVersionResponse {
    /**
     * The status field keeps the raw text and these constants are not applied during parsing, so a
     * value outside them still parses as a plain string.
     */
    public enum CheckVersionStatus {
        UP_TO_DATE,

        CAN_UPGRADE,

        MUST_UPGRADE
    }

    // ==================================================
    // region Members
    // ==================================================
    @Expose
    @SerializedName("status")
    private String status;
    // ==================================================
    // endregion Members
    // ==================================================

    // ==================================================
    // region Static methods
    // ==================================================
    public static CheckVersionResponse fromJson(String json) {
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        // Starts as null, so a caught syntax error falls through and null is returned.
        CheckVersionResponse response = null;

        try  {
            response = gson.fromJson(json, CheckVersionResponse.class);
        }
        catch (JsonSyntaxException e) {
            // Unlike the other parsers here, this catch does not return; the null initial value is
            // what reports the failure.
            AppLogger.logErrorWithCause(CheckVersionResponse.class, e, "Can not parse json: " + json);
        }

        return response;
    }
    // ==================================================
    // endregion Static methods
    // ==================================================

    // ==================================================
    // region Getters / Setters
    // ==================================================
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Return the JSON representation of the object.
    public String toJson() {
        // Default Gson drops null fields, so an instance with no status serialises to {}.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
    // ==================================================
    // endregion Getters / Setters
    // ==================================================
}
