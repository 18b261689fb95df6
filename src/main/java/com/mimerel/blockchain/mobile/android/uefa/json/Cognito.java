/*
 * Holds the pool id, app id, region and app secret read from JSON. fromJson returns null for null
 * or malformed input. toJson writes every non-null field back out, the secret included.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class Cognito {
    @Expose
    @SerializedName("poolId")
    private String poolId;
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("appSecret")
    private String appSecret;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the Cognito
     */
    public static Cognito fromJson(String json) {
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        Cognito cognito;

        try {
            cognito = gson.fromJson(json, Cognito.class);
        }
        catch (JsonSyntaxException e) {
            // The json holds the app secret, so it is not written to the log
            AppLogger.logErrorWithCause(Cognito.class, e, "Can not parse json");
            return null;
        }

        // Also null when the input is a JSON null literal.
        return cognito;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getPoolId() {
        return poolId;
    }

    public String getRegion() {
        return region;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * The returned text contains appSecret whenever that field is set.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
