/*
 * Reads a JSON object whose content key holds a string; the type has no serializer, and a
 * JsonSyntaxException from malformed input reaches the caller uncaught.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TicketRawResponse {

    @SerializedName("content")
    private String mContent;

    public static TicketRawResponse fromJson(String response) {
        if (response == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(response, TicketRawResponse.class);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

}
