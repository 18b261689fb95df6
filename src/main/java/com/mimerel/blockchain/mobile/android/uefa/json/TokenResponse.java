/*
 * Holds the access, id and refresh token strings read from a JSON body under snake_case keys, and
 * writes them back as JSON with a fresh default Gson each time.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class TokenResponse {
    /**
     * Only these three keys are bound; any other keys in the body are skipped by Gson.
     */
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("id_token")
    private String mIdToken;
    @SerializedName("refresh_token")
    private String mRefreshToken;

    /**
     * Returns null for a null input and when parsing throws JsonSyntaxException.
     */
    public static TokenResponse fromJson(String json) {
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, TokenResponse.class);
        } catch (JsonSyntaxException e) {
            // The raw payload carries tokens, so it is not written to the log
            AppLogger.logErrorWithCause(TokenResponse.class, e, "Can not parse json");
            return null;
        }
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setIdToken(String idToken) {
        mIdToken = idToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * The output holds all tokens in plain text, and default Gson omits any token that is null, so
     * a missing refresh token yields no refresh_token key.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
