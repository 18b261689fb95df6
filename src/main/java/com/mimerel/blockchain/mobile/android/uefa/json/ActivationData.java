/*
 * Plain bean of device, app, beacon and wallet details, mapped for Gson by the serialized key
 * names. It has no parsing or serialising method of its own, so whichever Gson instance handles it
 * reads and writes the fields by these names.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Silences warnings for members that may have no caller in this module.
 */
@SuppressWarnings("unused")
public class ActivationData {
    @SerializedName("platform")
    @Expose
    private String platform;
    @SerializedName("beaconName")
    @Expose
    private String beaconName;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("walletId")
    @Expose
    private String walletId;
    @SerializedName("osVersion")
    @Expose
    private String osVersion;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives: a string stays a String,
     * a number becomes a Double, an object becomes a map and an array becomes a list.
     */
    @SerializedName("appName")
    @Expose
    private Object appName;
    /**
     * Boxed, so it is null when the key is absent, and unboxing it unchecked throws
     * NullPointerException.
     */
    @SerializedName("duration")
    @Expose
    private Integer duration;
    /**
     * Kept as text; no date format is applied here.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("phoneModel")
    @Expose
    private String phoneModel;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Object getAppName() {
        return appName;
    }

    public void setAppName(Object appName) {
        this.appName = appName;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

}
