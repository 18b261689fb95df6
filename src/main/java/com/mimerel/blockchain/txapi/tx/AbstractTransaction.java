/*
 * Generic base for the request classes. It holds a chaincode function and a signature, both fixed
 * at construction, plus a payload that each subclass constructor assigns after calling super.
 * toString pretty-prints the whole object, subclass fields included, as JSON through Gson.
 */
package com.mimerel.blockchain.txapi.tx;

import com.google.gson.GsonBuilder;

import com.mimerel.blockchain.txapi.tx.payload.Payload;
import com.mimerel.blockchain.txapi.types.ChaincodeFunction;

public abstract class AbstractTransaction<T extends Payload> implements BlockchainTransaction {

    /**
     * Not final, because subclass constructors assign it after super returns. It is still null
     * while this constructor runs.
     */
    protected T payload;
    protected final ChaincodeFunction chaincodeFunction;
    protected final byte[] signature;

    public AbstractTransaction(ChaincodeFunction chaincodeFunction, byte[] signature) {
        this.chaincodeFunction = chaincodeFunction;
        this.signature = signature;
    }

    public ChaincodeFunction getChaincodeFunction() {
        return chaincodeFunction;
    }

    public T getPayload() {
        return payload;
    }

    public byte[] getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

}
