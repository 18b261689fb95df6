package com.mimerel.blockchain.txapi.tx;

import b.b.c.g;

import com.mimerel.blockchain.txapi.types.QueryStatus;

/**
 * Base for replies; every answer carries a success or failure status.
 */
public abstract class AbstractTransactionAnswer {

    private final QueryStatus status;

    public AbstractTransactionAnswer(QueryStatus status) {
        this.status = status;
    }

    public QueryStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Adds c() to the chain used by the transaction classes.
        return new g().c().d().a().a(this);
    }

}
