package com.mimerel.blockchain.mobile.android.uefa.json;

import b.b.c.f;
import b.b.c.y.c_2;

/**
 * Holds only the "content" entry of a reply, kept as an unparsed string.
 */
public class TicketRawResponse {

    @c_2("content")
    private String mContent;

    /**
     * Returns null only for a null input; parse errors are not caught and reach the caller.
     */
    public static TicketRawResponse fromJson(String response) {
        if (response == null) {
            return null;
        }
        f gson = new f();
        return gson.a(response, TicketRawResponse.class);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

}
