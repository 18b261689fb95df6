/*
 * Marker type bounding AbstractTransaction's payload parameter; it declares no methods.
 */
package com.mimerel.blockchain.txapi.tx.payload;

public interface Payload {
}
