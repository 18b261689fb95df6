package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.f;
import b.b.c.u;
import b.b.c.y.c_2;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Holds the device registration code and uuid from a device update reply.
 */
public class UpdateDeviceResponse {

    @c_2("hidRegistrationCode")
    private String mHIDRegistrationCode;
    @c_2("uuid")
    private String mUuid;

    /**
     * Returns null for a null input and when parsing throws u; the failure is logged with the full
     * input text.
     */
    public static UpdateDeviceResponse fromJson(String json) {
        if (json == null) {
            return null;
        }
        f gson = new f();
        try {
            return gson.a(json, UpdateDeviceResponse.class);
        } catch (u e) {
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
     * Serializes both values with a fresh f; null values are handled by f's own rules.
     */
    public String toJson() {
        f gson = new f();
        return gson.a(this);
    }

}
