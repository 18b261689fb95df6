/*
 * Top-level configuration reply that nests AppConfig, Cognito and Bluetooth objects beside a
 * version string. Gson fills the whole tree in one pass, using each class's field annotations.
 * fromJson returns null on null or malformed input.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class ConfigurationResponse {
    @Expose
    @SerializedName("version")
    private String version;
    /**
     * Filled directly by Gson, not through AppConfig.fromJson, so it is null when the key is
     * absent rather than an empty AppConfig.
     */
    @Expose
    @SerializedName("appConfig")
    private AppConfig appConfig;
    @Expose
    @SerializedName("cognito")
    private Cognito cognito;
    @Expose
    @SerializedName("bluetooth")
    private Bluetooth bluetooth;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the ConfigurationResponse
     */
    public static ConfigurationResponse fromJson(String json) {
        // On null input or a syntax error the caller gets no Cognito or Bluetooth data either,
        // since the whole tree is lost.
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        ConfigurationResponse configurationResponse;

        try {
            configurationResponse = gson.fromJson(json, ConfigurationResponse.class);
        }
        catch (JsonSyntaxException e) {
            // The json holds the Cognito app secret, so it is not written to the log
            AppLogger.logErrorWithCause(ConfigurationResponse.class, e, "Can not parse json");
            return null;
        }

        return configurationResponse;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Bluetooth getBluetooth() {
        return bluetooth;
    }

    public Cognito getCognito() {
        return cognito;
    }

    public String getVersion() {
        return version;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setBluetooth(Bluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setCognito(Cognito cognito) {
        this.cognito = cognito;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Serialises the nested objects too, including the Cognito app secret when it is set.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
