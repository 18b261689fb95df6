package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.f;
import b.b.c.u;
import b.b.c.y.c_2;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Holds the three tokens of a token reply.
 */
public class TokenResponse {
    /**
     * Each field is matched to its snake_case key only through the annotation, so the key strings
     * must not be changed.
     */
    @c_2("access_token")
    private String mAccessToken;
    @c_2("id_token")
    private String mIdToken;
    @c_2("refresh_token")
    private String mRefreshToken;

    /**
     * Returns null for a null input and when parsing throws u.
     */
    public static TokenResponse fromJson(String json) {
        if (json == null) {
            return null;
        }
        f gson = new f();
        try {
            return gson.a(json, TokenResponse.class);
        } catch (u e) {
            // The raw payload carries tokens, so it is not written to the log
            AppLogger.logErrorWithCause(TokenResponse.class, e, "Can not parse json");
            // Callers cannot tell a parse failure from a null input, as both give null.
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
     * The output contains all three tokens in clear text.
     */
    public String toJson() {
        f gson = new f();
        return gson.a(this);
    }
}
