/*
 * Maps a status reply carrying the same settings as AppConfig plus a user id. fromJson always
 * returns an instance: null input, bad JSON and a null Gson result each yield an empty object
 * whose fields are all null. Getters return fields as stored, so boxed numbers and strings need a
 * null check before use.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Silences warnings for accessors that have no caller in this module.
 */
@SuppressWarnings("unused")
public class CheckStatusResponse {
    @SerializedName("supportedLanguages")
    private String[] mSupportedLanguages;
    @SerializedName("gateCheckMode")
    private String mGateCheckMode;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("firstname")
    private String mFirstName;
    @SerializedName("keepOneScope")
    private String mKeepOneScope;
    @SerializedName("minAge")
    private Integer mMinAge;
    /**
     * All-lower-case key, the same one AppConfig reads.
     */
    @SerializedName("pendingtransferperiod")
    private Integer mPendingTransferPeriod;
    @SerializedName("ticketHolderReminderPeriod")
    private Integer mTicketHolderReminderPeriod;
    /**
     * The key here is userid, not id as in AccountResponse.
     */
    @SerializedName("userid")
    private String mUserId;
    @SerializedName("lastname")
    private String mLastName;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the CheckStatusResponse
     */
    public static CheckStatusResponse fromJson(String json) {
        // Same fallback as AppConfig.fromJson: an empty instance, never null.
        if(json == null) {
            return new CheckStatusResponse();
        }

        Gson gson = new Gson();
        CheckStatusResponse response;

        try {
            response = gson.fromJson(json, CheckStatusResponse.class);
        }
        catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(CheckStatusResponse.class, e, "Can not parse json: " + json);
            return new CheckStatusResponse();
        }

        // Covers Gson returning null for input that holds no JSON value, such as a bare null
        // literal.
        if(response == null) {
            return new CheckStatusResponse();
        }

        return response;
    }

    /**
     * @return the first name
     */
    public String getFirstName() {
        return mFirstName;
    }

    public String getGateCheckMode() {
        return mGateCheckMode;
    }

    public String getKeepOneScope() {
        return mKeepOneScope;
    }

    public String getLastName() {
        return mLastName;
    }

    public Integer getMinAge() {
        return mMinAge;
    }

    public Integer getPendingTransferPeriod() {
        return mPendingTransferPeriod;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * The stored array is returned without a copy, so caller edits affect this object.
     */
    public String[] getSupportedLanguages() {
        return mSupportedLanguages;
    }

    public Integer getTicketHolderReminderPeriod() {
        return mTicketHolderReminderPeriod;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setGateCheckMode(String gateCheckMode) {
        mGateCheckMode = gateCheckMode;
    }

    public void setKeepOneScope(String keepOneScope) {
        mKeepOneScope = keepOneScope;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public void setMinAge(Integer minAge) {
        mMinAge = minAge;
    }

    public void setPendingTransferPeriod(Integer pendingTransferPeriod) {
        mPendingTransferPeriod = pendingTransferPeriod;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setSupportedLanguages(String[] supportedLanguages) {
        mSupportedLanguages = supportedLanguages;
    }

    public void setTicketHolderReminderPeriod(Integer ticketHolderReminderPeriod) {
        mTicketHolderReminderPeriod = ticketHolderReminderPeriod;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Default Gson omits null fields, so an empty instance serialises to {}.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
