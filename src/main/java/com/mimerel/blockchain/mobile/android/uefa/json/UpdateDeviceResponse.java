package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Holds the device registration code and uuid from a device update reply.
 */
public class UpdateDeviceResponse {

    @SerializedName("hidRegistrationCode")
    private String mHIDRegistrationCode;
    @SerializedName("uuid")
    private String mUuid;

    /**
     * Returns null for a null input and when parsing throws JsonSyntaxException; the failure is logged with the full
     * input text.
     */
    public static UpdateDeviceResponse fromJson(String json) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, UpdateDeviceResponse.class);
        } catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(UpdateDeviceResponse.class, e, "Can not parse json: " + json);
            return null;
        }
    }

    /**
     * The getter spells the name as "Hid" while the field uses "HID"; only the annotated key
     * "hidRegistrationCode" controls the JSON side.
     */
    public String getHidRegistrationCode() {
        return mHIDRegistrationCode;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setHidRegistrationCode(String hidRegistrationCode) {
        this.mHIDRegistrationCode = hidRegistrationCode;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    /**
     * Serializes both values with a fresh Gson; null values are handled by Gson's own rules.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
