/*
 * Wraps a single namespace object parsed by Gson. fromJson returns null on null or unparseable
 * input, and toJson writes the object back under the key namespace.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

public class Bluetooth {
    @Expose
    @SerializedName("namespace")
    private Namespace namespace;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the Bluetooth
     */
    public static Bluetooth fromJson(String json) {
        // Unlike AppConfig, null input gives null rather than an empty instance.
        if(json == null) {
            return null;
        }

        Gson gson = new Gson();
        Bluetooth bluetooth;

        try {
            bluetooth = gson.fromJson(json, Bluetooth.class);
        }
        catch (JsonSyntaxException e) {
            AppLogger.logErrorWithCause(Bluetooth.class, e, "Can not parse json: " + json);
            return null;
        }

        // A JSON null literal also makes Gson return null here.
        return bluetooth;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
