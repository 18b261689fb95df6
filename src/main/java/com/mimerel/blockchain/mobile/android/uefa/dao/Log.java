/*
 * Holds one log event both as a database row, written and read by LogDao through the all-arguments
 * constructor and the setters, and as a JSON object for Gson. Each @SerializedName value repeats
 * its field name, so renaming a Java field alone does not change the JSON key. Most fields are
 * nullable Strings stored as TEXT; duration and isPending are primitives and therefore always
 * carry a value.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for one activity log row (table "LOG"), uploaded as is inside LogRequest, so the JSON keys
 * are the field names; beaconStatus is unique per row.
 */
public class Log {

    private Long id;
    @SerializedName("userId")
    private String userId;
    @SerializedName("email")
    private String email;
    @SerializedName("ticketId")
    private String ticketId;
    @SerializedName("beaconName")
    private String beaconName;
    @SerializedName("platform")
    private String platform;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("phonemodel")
    private String phonemodel;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("appName")
    private String appName;
    /**
     * Kept as text; no time format is applied or checked in this class.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("message")
    private String message;
    @SerializedName("activationstatus")
    private String activationstatus;
    /**
     * Primitive, so an unset duration is 0, which fits the NOT NULL DURATION column.
     */
    @SerializedName("duration")
    private long duration;
    /**
     * Stored as INTEGER 0 or 1 and written to JSON as a boolean; the accessors are named
     * getIsPending and setIsPending.
     */
    @SerializedName("isPending")
    private boolean isPending;
    /**
     * Backed by a UNIQUE column: inserting a second row with the same non-null value fails, while
     * several rows may hold NULL.
     */
    @SerializedName("beaconStatus")
    private String beaconStatus;
    @SerializedName("correlationId")
    private String correlationId;

    /**
     * Leaves every reference null, duration 0 and isPending false; Gson can use it when building a
     * Log from JSON.
     */
    public Log() {
    }

    /**
     * Parameter order is the LOG column order, which LogDao.readEntity relies on; since most
     * parameters are Strings, swapping two of them still compiles but puts data in the wrong
     * field.
     */
    public Log(Long id, String userId, String email, String ticketId, String beaconName, String platform, String osVersion, String phonemodel, String appVersion, String appName, String time, String message, String activationstatus, long duration, boolean isPending, String beaconStatus, String correlationId) {
        this.id = id;
        this.userId = userId;
        this.email = email;
        this.ticketId = ticketId;
        this.beaconName = beaconName;
        this.platform = platform;
        this.osVersion = osVersion;
        this.phonemodel = phonemodel;
        this.appVersion = appVersion;
        this.appName = appName;
        this.time = time;
        this.message = message;
        this.activationstatus = activationstatus;
        this.duration = duration;
        this.isPending = isPending;
        this.beaconStatus = beaconStatus;
        this.correlationId = correlationId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPhonemodel() {
        return phonemodel;
    }

    public void setPhonemodel(String phonemodel) {
        this.phonemodel = phonemodel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getActivationstatus() {
        return activationstatus;
    }

    public void setActivationstatus(String activationstatus) {
        this.activationstatus = activationstatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getIsPending() {
        return isPending;
    }

    public void setIsPending(boolean isPending) {
        this.isPending = isPending;
    }

    public String getBeaconStatus() {
        return beaconStatus;
    }

    public void setBeaconStatus(String beaconStatus) {
        this.beaconStatus = beaconStatus;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

}
