/*
 * Holds application settings read from JSON: name fields, a minimum age, supported languages, a
 * status, a gate check mode, a keep-one scope and two periods. fromJson always hands back an
 * object, an empty one when nothing usable was parsed. Callers therefore need no null check on the
 * instance itself, though any field may still be null.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class AppConfig {
    /**
     * The matching fields below stay plain strings, so these constants are not applied during
     * parsing and an unknown value still parses.
     */
    public enum KeepOneScope {
        INJECTED_ONLY, INJECTED_AND_TRANSFERED
    }

    public enum GateCheckMode {
        GATE, FALSE, GATE_BLOCK
    }

    @SerializedName("keepOneScope")
    @Expose
    private String keepOneScope;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("minAge")
    @Expose
    private Integer minAge;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("gateCheckMode")
    @Expose
    private String gateCheckMode;
    @SerializedName("supportedLanguages")
    @Expose
    private String[] supportedLanguages;
    /**
     * The JSON key is all lower case while the accessors use camel case. The annotation ties them
     * together, so the key must stay as written even if the field is renamed.
     */
    @SerializedName("pendingtransferperiod")
    @Expose
    private Integer pendingtransferperiod;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Integer fields are boxed and are null when their key is missing.
     */
    @SerializedName("ticketHolderReminderPeriod")
    @Expose
    private Integer ticketHolderReminderPeriod;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the AppConfig
     */
    public static AppConfig fromJson(String json) {
        // Null input, a syntax error and a null result from Gson each fall back to a fresh empty
        // instance instead of null.
        if(json == null) {
            return new AppConfig();
        }

        Gson gson = new Gson();
        AppConfig appConfig;

        try {
            appConfig = gson.fromJson(json, AppConfig.class);
        }
        catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(AppConfig.class, e, "Can not parse json: " + json);
            return new AppConfig();
        }

        // Gson returns null when the input holds no JSON value, such as a bare null literal.
        if(appConfig == null) {
            return new AppConfig();
        }

        return appConfig;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGateCheckMode() {
        return gateCheckMode;
    }

    public String getKeepOneScope() {
        return keepOneScope;
    }

    public String getLastname() {
        return lastname;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public Integer getPendingTransferPeriod() {
        return pendingtransferperiod;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up in this object.
     */
    public String[] getSupportedLanguages() {
        return supportedLanguages;
    }

    public Integer getTicketHolderReminderPeriod() {
        return ticketHolderReminderPeriod;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setGateCheckMode(String gateCheckMode) {
        this.gateCheckMode = gateCheckMode;
    }

    public void setKeepOneScope(String keepOneScope) {
        this.keepOneScope = keepOneScope;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public void setPendingTransferPeriod(Integer pendingTransferPeriod) {
        this.pendingtransferperiod = pendingTransferPeriod;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupportedLanguages(String[] supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    public void setTicketHolderReminderPeriod(Integer ticketHolderReminderPeriod) {
        this.ticketHolderReminderPeriod = ticketHolderReminderPeriod;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
