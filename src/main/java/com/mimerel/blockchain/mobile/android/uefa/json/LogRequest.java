package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.dao.Log;

import java.util.List;

public class LogRequest {
    /**
     * Element fields map through the Log class's own Gson annotations.
     */
    @SerializedName("sources")
    private List<Log> mSources;

    /**
     * Parse the given json and return the corresponding object
     *
     * @param json the json to parse
     * @return the LogRequest
     */
    public static LogRequest fromJson(String json) {
        if (json == null) {
            return null;
        }

        Gson gson = new Gson();
        // No catch here: malformed JSON throws JsonSyntaxException to the caller, unlike the other
        // fromJson methods.
        return gson.fromJson(json, LogRequest.class);
    }

    public List<Log> getSources() {
        return mSources;
    }

    public void setSources(List<Log> sources) {
        mSources = sources;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
