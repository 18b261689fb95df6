/*
 * Payload holding one user id, returned exactly as given with no trimming.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public class UserPayload implements Payload {

    private final String userId;

    public UserPayload(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }
}
