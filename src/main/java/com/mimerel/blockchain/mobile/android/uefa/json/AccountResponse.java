/*
 * Gson-mapped account record holding an id, contact name, phone number and status. fromJson builds
 * it from a JSON string, and toJson writes it back under the same key names.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class AccountResponse {
    @SerializedName("id")
    private String mId;
    @SerializedName("contactName")
    private String mContactName;
    @SerializedName("phoneNumber")
    private String mPhoneNumber;
    @SerializedName("status")
    private String mStatus;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the AccountResponse
     */
    public static AccountResponse fromJson(String json) {
        // Null input, malformed JSON and a null result from Gson all come back as null, so callers
        // must check before use.
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        AccountResponse response;

        try {
            response = gson.fromJson(json, AccountResponse.class);
        }
        catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(AccountResponse.class, e, "Can not parse json: " + json);
            return null;
        }

        return response;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getId() {
        return mId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setContactName(String contactName) {
        mContactName = contactName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * A new default Gson is built on each call. It skips null fields, so unset members are left
     * out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Prints only the id, labelled userid although its JSON key is id; the name, phone number and
     * status are not included.
     */
    @Override
    public String toString() {
        return "AccountResponse[" +
                "userid=" + mId +
                "]";
    }
}
