/*
 * Field-free payload for functions without arguments; Gson prints it as {}.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public class EmptyPayload implements Payload {

    public EmptyPayload() {
    }

}
