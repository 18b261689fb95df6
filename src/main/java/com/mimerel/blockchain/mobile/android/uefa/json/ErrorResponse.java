package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Body of an HTTP 500 answer; its correlation id is logged back to the server.
 */
public class ErrorResponse {

    @Expose
    @SerializedName("correlationId")
    private String correlationId;

    /**
     * The callers read the result without a null check, so an empty or unreadable body gives an
     * ErrorResponse with a null correlation id rather than null.
     */
    public static ErrorResponse fromJson(String json) {
        ErrorResponse errorResponse = null;
        Gson gson = new Gson();
        try {
            // Only a JsonSyntaxException is caught here; any other exception from parsing reaches
            // the caller.
            errorResponse = gson.fromJson(json, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            // The whole raw body is written into the log message.
            AppLogger.logErrorWithCause(ErrorResponse.class, e, "Can not parse json: " + json);
        }
        return errorResponse == null ? new ErrorResponse() : errorResponse;
    }

    public String getCorrelationId() {
        return correlationId;
    }

}
