/*
 * Extends AbstractTransaction with a counter and a settable timestamp. One constructor fixes the
 * counter at 0 and the other stores the caller's value. Because the counter is final, it cannot
 * change after construction.
 */
package com.mimerel.blockchain.txapi.tx;

import com.google.gson.GsonBuilder;

import com.mimerel.blockchain.txapi.tx.payload.Payload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public abstract class AbstractExecuteTransaction<T extends Payload> extends AbstractTransaction<T> {

    /**
     * No constructor sets this, so it stays null until setTimestamp is called. While it is null,
     * Gson's default settings (used by toString) leave it out of the JSON.
     */
    protected String timestamp;
    protected final long counter;

    public AbstractExecuteTransaction(ChaincodeFunction chaincodeFunction, byte[] signature) {
        super(chaincodeFunction, signature);
        this.counter = 0;
    }

    public long getCounter() {
        return counter;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Renders this object through the GsonBuilder chain.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    public AbstractExecuteTransaction(ChaincodeFunction chaincodeFunction, long counter, byte[] signature) {
        super(chaincodeFunction, signature);
        this.counter = counter;
    }
}
