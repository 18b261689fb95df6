/*
 * Base for answer objects, holding only the query status; subclasses add the result fields.
 */
package com.mimerel.blockchain.txapi.tx;

import com.google.gson.GsonBuilder;

import com.mimerel.blockchain.txapi.types.QueryStatus;

public abstract class AbstractTransactionAnswer {

    private final QueryStatus status;

    public AbstractTransactionAnswer(QueryStatus status) {
        this.status = status;
    }

    public QueryStatus getStatus() {
        return status;
    }

    /**
     * Null result fields therefore appear as explicit nulls in the printed JSON rather than being
     * dropped.
     */
    @Override
    public String toString() {
        // Adds serializeNulls() to the chain used by the transaction classes.
        return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(this);
    }

}
